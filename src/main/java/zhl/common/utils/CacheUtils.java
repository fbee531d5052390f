/*
 * Wraps the private SharedPreferences file "zhl_common_cache": typed put and get methods write
 * with apply, and putObject and readObject keep a Serializable as Base64 text through putString
 * and getString, so an object and a string under one key share a slot. Failures while writing or
 * reading objects are logged and not thrown.
 */
package zhl.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Key-value store of the app in one SharedPreferences file. Objects are kept as Base64 text of
 * their Java serialization.
 */
public class CacheUtils {
    private static final String PREFS_NAME = "zhl_common_cache";

    /**
     * Fetched on each call, so any Context works; Android returns the same instance for the same
     * file name.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, while a read right after already sees the new
        // value in memory.
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // A missing key reads as the empty string, not null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    /** Stores a Serializable object; null removes the key. */
    public static void putObject(Context context, String key, Object value) {
        if (value == null) {
            remove(context, key);
            return;
        }
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            // A value that isn't Serializable fails the cast, and a field that can't be serialized
            // fails writeObject; both land in the catch and the key keeps its old value.
            out.writeObject((Serializable) value);
            // Closing flushes the stream's buffer, so toByteArray gets the whole object.
            out.close();
            // NO_WRAP keeps the text on one line; readObject decodes with the same flag.
            putString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            LogUtil.e("CacheUtils", "putObject " + key + ": " + e);
        }
    }

    /** The object stored under the key, or null when there is none or it cannot be read. */
    public static Object readObject(Context context, String key) {
        // The null default lets a missing key show up as null; isEmpty covers both null and empty
        // text.
        String text = getString(context, key, null);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            try {
                // Comes back as Object; callers cast it to the type they stored.
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Bad Base64, a changed class or a corrupt stream all end here as null, the same as a
            // missing key.
            LogUtil.e("CacheUtils", "readObject " + key + ": " + e);
            return null;
        }
    }
}
