package com.baidu.ugc.utils;

/**
 * String checks.
 */
public class StringUtils {

    /** True for null, "" and the text "null" (as some callers receive it from JSON). */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }
}
