/*
 * Normalizes phone input to digits with a leading country code 7, checks its length and formats it
 * for display. clearPhone is the base step the other helpers reuse.
 */
package com.solrivex.inbestwallet.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class PhoneHelper {
    private static String PHONE_PATTERN = "^[1-9]{1}[0-9]{1,14}$";

    private static boolean checkWithRegEx(String phone) {
        // Compile and use regular expression
        Pattern pattern = null;
        try {
            pattern = Pattern.compile(PhoneHelper.PHONE_PATTERN);
        } catch (PatternSyntaxException ex) {
            // Syntax error in the regular expression
            System.err.println(ex.getDescription());
        }
        boolean matches = false;
        if (pattern != null) {
            Matcher matcher = pattern.matcher(phone);
            matches = matcher.matches();
        }
        return matches;
    }

    public static boolean checkPhone(String phone) {
        // Only the digit count is checked: exactly 11 after normalization, counting the added 7.
        return (PhoneHelper.clearPhone(phone).length() == 11);
    }

    public static String clearPhone(String phone) {
        // Example: "8 (912) 345-67-89" becomes "89123456789". The leading 8 is then dropped, and
        // "7" is prefixed, giving "79123456789".
        String phoneNo = phone.replaceAll("\\D+", "");
        if (phoneNo.startsWith("8"))  {
            phoneNo = phoneNo.substring(1);
        }
        if (!phoneNo.startsWith("7")) {
            phoneNo = "7" + phoneNo;
        }
        return phoneNo;
    }

    public static String clearPhoneNoCode(String phone) {
        String phoneNo = PhoneHelper.clearPhone(phone);
        // "79123456789" becomes "9123456789". clearPhone guarantees the leading 7, so it is always
        // stripped.
        if (phoneNo.length() > 0 && phoneNo.charAt(0) == '7') {
            phoneNo = phoneNo.substring(1);
        }
        return phoneNo;
    }

    public static String formatPhone(String phone) {
        String phoneNo = PhoneHelper.clearPhone(phone);
        String formattedPhone = "";
        if (PhoneHelper.checkPhone(phoneNo)) {
            if (phoneNo.length() >= 10) {
                // "79123456789" is displayed as "+7 (912) 345 67 89". Invalid input returns an
                // empty string.
                formattedPhone = "+7" + " (" + phoneNo.substring(1, 4) + ") " + phoneNo.substring(4, 7) + " " + phoneNo.substring(7, 9) + " " + phoneNo.substring(9, 11);
            }
        }
        return formattedPhone;
    }
}
