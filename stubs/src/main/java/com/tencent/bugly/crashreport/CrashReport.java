/*
 * Stand-in for Tencent Bugly's crash reporting (com.tencent.bugly.crashreport.CrashReport), a
 * host service: the served SDK uploads to its own servers at start, which this machine can't
 * reach. Here crashes stay with the platform's handler and nothing is uploaded.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        // Only logs, unlike Bugly, which installs its crash handler.
        Log.i("CrashReport", "crash reporting is not available here; app id " + appId);
    }
}
