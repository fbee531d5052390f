/*
 * Stand-in for JPush (cn.jpush.android.api.JPushInterface), not served by the registry.
 * There is no push service on this device: init registers nothing, the registration id is "",
 * and alias changes reach no server (no result broadcast follows).
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";
    private static boolean debug;

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d(TAG, "no push service on this device; JPush not started");
        }
    }

    public static String getRegistrationID(Context context) {
        return "";
    }

    public static void setAlias(Context context, int sequence, String alias) {
        if (debug) {
            Log.d(TAG, "no push service; alias " + alias + " (seq " + sequence + ") not set");
        }
    }

    public static void deleteAlias(Context context, int sequence) {
        if (debug) {
            Log.d(TAG, "no push service; alias (seq " + sequence + ") not deleted");
        }
    }
}
