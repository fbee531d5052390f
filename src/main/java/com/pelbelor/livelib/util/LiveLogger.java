package com.pelbelor.livelib.util;

import android.util.Log;

import java.util.Locale;

/**
 * Debug log of the live module. Off until {@link #setEnabled(boolean)} turns it on; messages with
 * arguments are formatted with {@link String#format}.
 */
public class LiveLogger {

    private static final String TAG = "LiveLogger";
    /**
     * volatile, so a switch made on one thread is seen by callers on other threads.
     */
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void log(String msg) {
        if (enabled) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void log(String format, Object... args) {
        if (!enabled) {
            return;
        }
        String msg;
        try {
            // A fixed locale keeps numbers formatted the same whatever the device language is.
            msg = String.format(Locale.CHINA, format, args);
        } catch (RuntimeException e) {
            // A pattern that does not fit its arguments still gets logged, with the arguments after it.
            StringBuilder sb = new StringBuilder(String.valueOf(format));
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            msg = sb.toString();
        }
        Log.d(TAG, msg);
    }
}
