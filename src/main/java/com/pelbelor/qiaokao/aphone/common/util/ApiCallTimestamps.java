/*
 * Records when each API was last called, per signed-in user, as epoch seconds saved as strings in
 * app preferences, and reports whether a TTL has passed since then. Each key joins a fixed prefix,
 * App.getUserId(), the API id and, in some overloads, an extra id, so a check sees only marks made
 * with the same arguments under the same user. A key that was never written reads as 0, so the
 * first check for any API reports it expired.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.App;

public class ApiCallTimestamps {

    /**
     * 3600 seconds, one hour.
     */
    public static final int DEFAULT_TTL_SECONDS = 3600;

    public static boolean isApiExpired(int apiId) {
        String key = "KEY_API_TIMESTAMP_" + App.getUserId() + "_" + apiId;
        return isTimestampExpired(key, DEFAULT_TTL_SECONDS);
    }

    public static boolean isApiExpired(int apiId, long id) {
        String key = "KEY_API_TIMESTAMP_" + App.getUserId() + "_" + apiId + "_" + id;
        return isTimestampExpired(key, DEFAULT_TTL_SECONDS);
    }

    public static boolean isApiExpired(int apiId, long id, int ttlSeconds) {
        String key = "KEY_API_TIMESTAMP_" + App.getUserId() + "_" + apiId + "_" + id;
        return isTimestampExpired(key, ttlSeconds);
    }

    public static void markApiCalled(int apiId) {
        String key = "KEY_API_TIMESTAMP_" + App.getUserId() + "_" + apiId;
        saveTimestamp(key);
    }

    public static void markApiCalled(int apiId, long id) {
        String key = "KEY_API_TIMESTAMP_" + App.getUserId() + "_" + apiId + "_" + id;
        saveTimestamp(key);
    }

    private static boolean isTimestampExpired(String key, int ttlSeconds) {
        int now = (int) (System.currentTimeMillis() / 1000L);
        int saved = readTimestamp(key);
        // Math.abs means a saved time that is ahead of the clock also counts. With a TTL of 3600
        // and saved 10000, now 13601 gives 3601, which is expired, while now 13600 is not.
        int diff = Math.abs(saved - now);
        return diff > ttlSeconds;
    }

    private static int readTimestamp(String key) {
        String value = AppPrefs.getString(App.getOauthApplicationContext(), key);
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        // A stored value that isn't an integer makes parseInt throw NumberFormatException.
        return Integer.parseInt(value);
    }

    private static void saveTimestamp(String key) {
        int now = (int) (System.currentTimeMillis() / 1000L);
        AppPrefs.putString(App.getOauthApplicationContext(), key, now + "");
    }

    private static void clearTimestamp(String key) {
        AppPrefs.remove(App.getOauthApplicationContext(), key);
    }

    /**
     * Clears only the key that has no extra id; entries written by markApiCalled(apiId, id) stay.
     */
    public static void clearApiTimestamp(int apiId) {
        String key = "KEY_API_TIMESTAMP_" + App.getUserId() + "_" + apiId;
        clearTimestamp(key);
    }
}
