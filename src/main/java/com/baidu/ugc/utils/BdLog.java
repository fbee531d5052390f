package com.baidu.ugc.utils;

import android.util.Log;

/**
 * The UGC SDK's log. Debug lines are written only while {@link #debug} is on.
 */
public class BdLog {

    static final String TAG = "UgcSdk";

    /** Whether debug lines are written. */
    public static boolean debug = false;

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
