/*
 * Checks a phone number by its length and first character only.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.text.TextUtils;

public class PhoneNumberUtils {

    public static boolean isValidPhoneNumber(String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber) || phoneNumber.length() == 0) {
            return false;
        }
        // Accepts any 11-character string starting with "1"; the remaining characters are not
        // checked to be digits.
        if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
            return false;
        }

        return true;
    }

}
