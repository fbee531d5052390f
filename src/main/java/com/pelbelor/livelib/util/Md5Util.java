/*
 * Hashes a string's bytes, taken in the platform default charset, with MD5. It returns the 16-byte
 * digest as 32 uppercase hex characters.
 */
package com.pelbelor.livelib.util;

import java.security.MessageDigest;

public class Md5Util {

    private static final String[] HEXDIGITS = {"0", "1", "2", "3", "4",
            "5", "6", "7", "8", "9", "A", "B", "C", "D", "E", "F"};

    private static String toHex(byte[] bytes) {
        StringBuilder result = new StringBuilder();
        for (byte aByte : bytes) {
            result.append(byteToHex(aByte));
        }
        return result.toString();
    }

    private static String byteToHex(byte b) {
        int n = b;
        // Bytes are signed, so -1 becomes 255, which splits into 15 and 15 and prints as "FF".
        if (n < 0)
            n = 256 + n;
        int d = n / 16;
        int e = n % 16;
        return HEXDIGITS[d] + HEXDIGITS[e];
    }

    public static byte[] digest(byte[] bytes) throws Exception {
        // getInstance throws NoSuchAlgorithmException when MD5 is unavailable, which is why these
        // methods declare Exception.
        MessageDigest instance = MessageDigest.getInstance("MD5");
        return instance.digest(bytes);
    }

    public static String md5(String key) throws Exception {
        return toHex(digest(key.getBytes()));
    }
}
