package com.solrivex.inbestwallet.utils;

import android.content.Context;
import android.text.InputFilter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Pattern;

public class FormatHelper {
    // digits, then at most two decimals after a '.'
    private static final Pattern AMOUNT_PATTERN = Pattern.compile("\\d*(\\.\\d{0,2})?");

    /**
     * The amount with '.' and at most two decimals, without trailing zeros (12.5, 100).
     */
    public static String doubleFormat(Context context, double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    /**
     * The amount typed in a field; "" and anything unparsable give 0.0.
     */
    public static Double doubleParse(String value) {
        try {
            return Double.parseDouble(value.replace(',', '.'));
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public static InputFilter[] getAmountInputFilter() {
        return new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String result = dest.subSequence(0, dstart).toString()
                    + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            return AMOUNT_PATTERN.matcher(result).matches() ? null : "";
        }};
    }
}
