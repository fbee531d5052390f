package com.altemex.oral.core.util;

import java.util.HashMap;

/**
 * Builds the argument maps that engines send with their events.
 */
public class ReportUtils {

    /** A new map holding value under key (a null value is kept as a null entry). */
    public static HashMap<String, Object> toMap(Object value, String key) {
        HashMap<String, Object> map = new HashMap<>();
        // HashMap accepts null for both key and value, so this never throws.
        map.put(key, value);
        return map;
    }
}
