package com.altemex.oral.core.util;

import android.util.Log;

import com.altemex.oral.core.OralEvalSdkFactory;

/**
 * The SDK's log. Warnings and errors always go to logcat; info and debug lines only when the
 * session config asks for verbose output.
 */
public class Logger {

    public static final Logger instance = new Logger();

    /**
     * Static, so one setting covers every session in the process. Volatile, so a change on one
     * thread is seen by logging on another.
     */
    private static volatile boolean verbose;

    public static void setVerbose(boolean on) {
        verbose = on;
    }

    public String getVersion() {
        return OralEvalSdkFactory.VERSION;
    }

    public void debug(String tag, String msg) {
        if (verbose) {
            Log.d(tag, msg);
        }
    }

    public void info(String tag, String msg) {
        if (verbose) {
            Log.i(tag, msg);
        }
    }

    /**
     * Not gated by verbose, so warnings always reach logcat.
     */
    public void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public void warn(String tag, String msg, Throwable t) {
        Log.w(tag, msg, t);
    }

    public void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }
}
