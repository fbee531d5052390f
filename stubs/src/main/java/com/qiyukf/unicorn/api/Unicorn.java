/*
 * Stand-in for Qiyu Unicorn customer service (com.qiyukf.unicorn.api.Unicorn), not served by the
 * registry. The chat service cannot be reached from this device: init only keeps its options,
 * user info is kept locally, and opening the service page tells the user it is unavailable.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class Unicorn {
    private static final String TAG = "Unicorn";

    private static YSFOptions options;
    private static UnicornImageLoader imageLoader;
    private static YSFUserInfo userInfo;

    public static boolean init(Context context, String appKey, YSFOptions ysfOptions, UnicornImageLoader loader) {
        options = ysfOptions;
        imageLoader = loader;
        return true;
    }

    public static boolean setUserInfo(YSFUserInfo info) {
        userInfo = info;
        return true;
    }

    public static void logout() {
        userInfo = null;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        Log.i(TAG, "customer service is not available on this device (" + title + ")");
        if (context != null) {
            Toast.makeText(context, "Customer service is not available", Toast.LENGTH_SHORT).show();
        }
    }
}
