/*
 * Base AsyncTask with String params and Boolean result, plus a typed result listener.
 */
package com.baidu.ugc.aiphoto;

import android.os.AsyncTask;

public abstract class BaseTask extends AsyncTask<String, Void, Boolean> {
    public interface OnTaskResultListener {
        void onResult(boolean success, String type, Object obj);
    }
}
