/*
 * Formats money for display: an amount as a ruble string, and a commission as a percent plus the
 * fee in rubles, with the fee floored to whole kopecks.
 */
package com.solrivex.inbestwallet.utils;

import android.content.Context;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class RubleHelper {
    private static final String RUBLE = "\u20BD";

    /**
     * The amount in rubles, for example "1 234.50 ₽"; null gives "".
     */
    public static String ruble(Context context, Double amount) {
        if (amount == null) return "";
        // The symbols are set by hand so the output is the same in every locale. DecimalFormat
        // rounds half-even, so 0.125 prints as "0.12 ₽".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(' ');
        symbols.setMinusSign('-');
        return new DecimalFormat("#,##0.00", symbols).format(amount) + " " + RUBLE;
    }

    /**
     * The commission text, for example "Комиссия 2%: 2.00 ₽".
     */
    public static String fee(Context context, Double commissionPercent, Double amount) {
        Double fee = feeAmount(commissionPercent, amount);
        // The rate is a fraction, so 0.025 shows as "2.5".
        String percent = FormatHelper.doubleFormat(context, commissionPercent * 100);
        return "Комиссия " + percent + "%: " + ruble(context, fee);
    }

    /**
     * The commission on the amount, floored to kopecks (29 at 2% gives 0.58).
     */
    public static Double feeAmount(Double commissionPercent, Double amount) {
        return BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(commissionPercent))
                .setScale(2, RoundingMode.FLOOR).doubleValue();
    }
}
