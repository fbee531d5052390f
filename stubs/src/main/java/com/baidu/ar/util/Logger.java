/*
 * Stand-in for the DuMix AR SDK's log (com.baidu.ar.util.Logger), not served by the registry: writes to
 * logcat under the given tag ("DuMixAR" when none is given).
 */
package com.baidu.ar.util;

import android.util.Log;

public class Logger {

    static final String DEFAULT_TAG = "DuMixAR";

    public static void debug(String msg) {
        Log.d(DEFAULT_TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }
}
