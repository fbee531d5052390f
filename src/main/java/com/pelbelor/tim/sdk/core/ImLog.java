/*
 * Static switch over Android error logging: logError prints under one tag only after
 * setEnabled(true). volatile lets any thread flip it.
 */
package com.pelbelor.tim.sdk.core;

import android.util.Log;

/**
 * Log of the IM wrapper; off until enabled.
 */
public class ImLog {

    private static final String TAG = "ImLog";
    private static volatile boolean enabled;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void logError(String msg) {
        if (enabled) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
