/*
 * Wraps android.util.Log at debug, info and error level and writes every message under the one tag
 * ZHLVideoPlayer, so all player logs can be filtered together.
 */
package com.pelbelor.tsdvideo.util;

import android.util.Log;

public class PlayerLog {

    private static final String TAG = "ZHLVideoPlayer";

    /**
     * 调试级别日志
     */
    public static void debug(String content) {
        Log.d(TAG, content);
    }

    /**
     * 信息级别日志
     */
    public static void info(String content) {
        Log.i(TAG, content);
    }

    /**
     * 错误级别日志
     * @param reason  错误原因
     * @param ex 异常对象
     */
    public static void error(String reason, Throwable ex) {
            Log.e(TAG, reason, ex);
    }

}
