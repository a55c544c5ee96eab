/*
 * Formats numbers and prices as strings for reports and reads loose values as doubles.
 */
package com.common.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Numbers and prices as the reports and bid requests write them.
 */
public class PriceFormatUtils {
    public static String intToString(int value) {
        return String.valueOf(value);
    }

    /** The number in plain notation, without trailing zeros. */
    public static String formatNumber(double value) {
        // BigDecimal.valueOf starts from the double's shortest string, so 2.50 becomes 2.5 and
        // 1.0E-7 prints as 0.0000001 rather than in exponent form.
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    /** The price in plain notation, rounded to six decimals. */
    public static String formatPrice(double value) {
        // Rounds half up to six places before formatting, so 1.2345675 becomes 1.234568.
        return formatNumber(BigDecimal.valueOf(value).setScale(6, RoundingMode.HALF_UP).doubleValue());
    }

    /** A number or a numeric string as a double; 0 for anything else. */
    public static double getDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            // Null gives 0, and a string is trimmed first, so " 1.5 " gives 1.5 while "abc" falls
            // to the catch and gives 0.
            return value == null ? 0 : Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getString(Object value, String defValue) {
        return value == null ? defValue : value.toString();
    }
}
