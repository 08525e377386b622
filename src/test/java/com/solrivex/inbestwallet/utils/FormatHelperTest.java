/*
 * Checks FormatHelper's amount parsing, its formatting and the input filter it supplies. A real
 * EditText under Robolectric is used so the filters run on set and appended text as they would on
 * typing.
 */
package com.solrivex.inbestwallet.utils;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FormatHelperTest {

    @Test
    public void parseGivesValueForPartialInput() {
        // Input caught partway through typing must still parse: empty text gives 0, and a trailing
        // point is ignored, so "12." gives 12.
        assertEquals(0.0, FormatHelper.doubleParse(""), 0);
        assertEquals(12.0, FormatHelper.doubleParse("12."), 0);
        assertEquals(12.5, FormatHelper.doubleParse("12.5"), 0);
    }

    @Test
    public void formattedAmountPassesFilterAndParsesBack() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setFilters(FormatHelper.getAmountInputFilter());
        // 0.1 + 0.2 is not exactly 0.3 in binary, and 1e7 is large, so formatting must round both
        // into text the filter accepts. The 0.005 tolerance allows for rounding to two decimals.
        for (double value : new double[]{1234.5, 0.1 + 0.2, 100, 1e7}) {
            String text = FormatHelper.doubleFormat(null, value);
            editText.setText(text);
            // Equal text proves the filter let the formatted string through unchanged.
            assertEquals(text, editText.getText().toString());
            assertEquals(value, FormatHelper.doubleParse(text), 0.005);
        }
    }

    @Test
    public void filterRejectsThirdDecimal() {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setFilters(FormatHelper.getAmountInputFilter());
        // After "12.", two decimals are accepted; the third digit and the letter must both be
        // dropped, leaving "12.34".
        editText.setText("12.");
        editText.append("3");
        editText.append("4");
        editText.append("5");
        editText.append("x");
        assertEquals("12.34", editText.getText().toString());
    }
}
