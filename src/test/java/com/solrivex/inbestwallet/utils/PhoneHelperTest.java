/*
 * Checks PhoneHelper's handling of Russian mobile numbers as plain JUnit, without Robolectric.
 * Input is normalised to eleven digits starting with 7, a valid number needs exactly eleven
 * digits, and an invalid number formats to an empty string.
 */
package com.solrivex.inbestwallet.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PhoneHelperTest {

    @Test
    public void clearPhoneMakesElevenDigitsWithSeven() {
        assertEquals("79123456789", PhoneHelper.clearPhone("+7 (912) 345-67-89"));
        // A leading 8 is replaced by 7, and a ten-digit number gets a 7 prepended; all three
        // inputs give the same eleven digits.
        assertEquals("79123456789", PhoneHelper.clearPhone("8 912 345 67 89"));
        assertEquals("79123456789", PhoneHelper.clearPhone("9123456789"));
        assertEquals("9123456789", PhoneHelper.clearPhoneNoCode("+7 (912) 345-67-89"));
    }

    @Test
    public void checkPhoneNeedsElevenDigits() {
        assertTrue(PhoneHelper.checkPhone("+7 (912) 345-67-89"));
        // Nine digits, an empty string and twelve digits must all be rejected.
        assertFalse(PhoneHelper.checkPhone("+7 (912) 345-67"));
        assertFalse(PhoneHelper.checkPhone(""));
        assertFalse(PhoneHelper.checkPhone("+7 (912) 345-67-890"));
    }

    @Test
    public void formatPhoneOnlyFormatsValidPhones() {
        assertEquals("+7 (912) 345 67 89", PhoneHelper.formatPhone("89123456789"));
        // Six digits cannot form a phone, so the result is empty rather than partly formatted.
        assertEquals("", PhoneHelper.formatPhone("912345"));
    }
}
