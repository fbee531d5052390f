package com.altemex.oral.core.util;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * Gson helpers for the token object. Field names are written and read with a capital first
 * letter ("Token", "Language"), as the token JSON uses them.
 */
public class JsonUtils {

    /**
     * UPPER_CAMEL_CASE maps a field named token to the JSON name "Token" in both directions.
     */
    private static final Gson GSON = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.UPPER_CAMEL_CASE).create();

    /** The parsed object, or null when json is not valid for type. */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            return GSON.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public static String toJson(Object value) {
        return GSON.toJson(value);
    }
}
