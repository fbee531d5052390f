package com.gallelio.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallelio.Config;

/**
 * Keeps the reader's config in the reader's own preferences.
 */
public class AppUtil {

    private static final String PREFS = "gallelio";
    private static final String KEY_CONFIG = "config";

    /** The config saved by saveConfig, or null if none was saved. */
    public static Config getSavedConfig(Context context) {
        String json = prefs(context).getString(KEY_CONFIG, null);
        return json == null ? null : Config.fromJson(json);
    }

    public static void saveConfig(Context context, Config config) {
        // apply writes to disk in the background, but getSavedConfig in the same process sees the
        // new value at once.
        prefs(context).edit().putString(KEY_CONFIG, config.toJson()).apply();
    }

    private static SharedPreferences prefs(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
