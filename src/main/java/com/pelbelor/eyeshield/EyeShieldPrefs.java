/*
 * Static helpers over one private SharedPreferences file. Each call looks the file up again, each
 * getter returns the caller's default when a key is missing, and each setter writes one value and
 * commits. EyeShieldAlarmReceiver reads the shield switch, the login flag and the app-to-front
 * time through these helpers.
 */
package com.pelbelor.eyeshield;

import android.content.Context;
import android.content.SharedPreferences;

public class EyeShieldPrefs {

    /**
     * Uses the same file name on every call, so all helpers share one store.
     */
    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("KEY_EYESHIELD_SHAREDPREFERENCES", Context.MODE_PRIVATE);
    }

    public static SharedPreferences.Editor getEditor(Context context) {
        SharedPreferences p = getPrefs(context);
        return p.edit();
    }

    /**
     * A missing key gives an empty string; getStringOrDefault lets the caller choose another
     * default.
     */
    public static String getString2(Context context, String key) {
        SharedPreferences p = getPrefs(context);
        return p.getString(key, "");
    }

    public static String getStringOrDefault(Context context, String key, String defaultValue) {
        SharedPreferences p = getPrefs(context);
        return p.getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        SharedPreferences.Editor e = getEditor(context);
        e.putString(key, value);
        // commit writes synchronously on the calling thread, and its boolean result is dropped.
        // The same holds for every put method below.
        e.commit();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor e = getEditor(context);
        e.putBoolean(key, value);
        e.commit();
    }

    public static void putFloat(Context context, String key, float value) {
        SharedPreferences.Editor e = getEditor(context);
        e.putFloat(key, value);
        e.commit();
    }

    public static void putInt(Context context, String key, int value) {
        SharedPreferences.Editor e = getEditor(context);
        e.putInt(key, value);
        e.commit();
    }

    public static void putLong(Context context, String key, long value) {
        SharedPreferences.Editor e = getEditor(context);
        e.putLong(key, value);
        e.commit();
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException, as with any
     * SharedPreferences getter.
     */
    public static boolean getBoolean2(Context context, String key, boolean defValue) {
        SharedPreferences p = getPrefs(context);
        return p.getBoolean(key, defValue);
    }

    public static float getFloat2(Context context, String key, float defValue) {
        SharedPreferences p = getPrefs(context);
        return p.getFloat(key, defValue);
    }

    public static int getInt2(Context context, String key, int defValue) {
        SharedPreferences p = getPrefs(context);
        return p.getInt(key, defValue);
    }

    public static long getLong2(Context context, String key, long defValue) {
        SharedPreferences p = getPrefs(context);
        return p.getLong(key, defValue);
    }

}
