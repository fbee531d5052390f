/*
 * Turns a count into display text, abbreviating values of 10000 and up.
 */
package com.pelbelor.qiaokao.aphone.common.util;

public class NumberFormatter {

    public static String formatCount(int count) {
        if (count >= 10000) {
            // 12345 / 10000f = 1.2345, printed as "1.2W"; the decimal separator follows the
            // default locale.
            return String.format("%.1f", count / 10000f) + "W";
        } else {
            return String.valueOf(count);
        }

    }
}
