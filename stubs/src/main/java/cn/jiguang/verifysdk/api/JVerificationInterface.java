/*
 * Stand-in for JVerification (cn.jiguang.verifysdk.api.JVerificationInterface), not served by the
 * registry. It answers as a device without carrier one-key login: checkVerifyEnable is false and
 * loginAuth reports the SDK's "fetch token failed" code (6001) on the main thread, so the app
 * falls back to its phone form.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JVerificationInterface {
    /** The SDK's code for a login token that could not be fetched. */
    private static final int CODE_LOGIN_TOKEN_FAILED = 6001;

    private static boolean initialized;
    private static boolean debug;
    private static JVerifyUIConfig uiConfig;

    public static void init(Context context) {
        initialized = true;
    }

    public static void setDebugMode(boolean enable) {
        debug = enable;
    }

    public static boolean isInitSuccess() {
        return initialized;
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
        uiConfig = config;
    }

    public static void loginAuth(Context context, boolean autoFinish, final VerifyListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(CODE_LOGIN_TOKEN_FAILED,
                        "fetch loginToken failed: no carrier one-key login on this device", "");
            }
        });
    }
}
