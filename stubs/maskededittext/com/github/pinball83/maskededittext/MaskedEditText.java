/*
 * A small stand-in for MaskedEditText of the library com.github.pinball83:masked-edittext,
 * which no repository serves. It only knows the phone mask the app uses, "+7 (***) ***-**-**":
 * the digits (set by setMaskedText or typed) are shown through the mask up to the last one
 * given, so getText() of a filled field is for example "+7 (912) 345-67-89".
 */
package com.github.pinball83.maskededittext;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;

public class MaskedEditText extends AppCompatEditText {
    private static final String MASK = "+7 (***) ***-**-**";
    private static final String PREFIX = "+7";

    public MaskedEditText(Context context) {
        this(context, null);
    }

    public MaskedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                String digits = text.replaceAll("\\D", "");
                // drop the country code: the mask's own "+7", or the 7/8 of a pasted 11-digit phone
                if (text.startsWith(PREFIX) || digits.length() > 10) {
                    digits = digits.substring(1);
                }
                String masked = mask(digits);
                if (!masked.equals(text)) {
                    s.replace(0, s.length(), masked);
                    Selection.setSelection(s, s.length());
                }
            }
        });
    }

    /**
     * Shows the digits (the phone without its country code) through the mask.
     */
    public void setMaskedText(String digits) {
        setText(mask(digits.replaceAll("\\D", "")));
    }

    // the mask up to its last filled '*', at most 10 digits
    private static String mask(String digits) {
        if (digits.isEmpty()) return "";
        StringBuilder masked = new StringBuilder();
        int next = 0;
        for (int i = 0; i < MASK.length() && next < digits.length(); i++) {
            char c = MASK.charAt(i);
            masked.append(c == '*' ? digits.charAt(next++) : c);
        }
        return masked.toString();
    }
}
