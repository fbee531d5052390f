/*
 * Stand-in for JVerification (cn.jiguang.verifysdk.api.JVerificationInterface), not served by the
 * registry. It answers as a device without carrier one-key login: checkVerifyEnable is false and
 * loginAuth reports the SDK's "fetch token failed" code (6001) on the main thread, so the app
 * falls back to its phone form. Only a test's own call (setCarrierNumber) gives the device a SIM
 * number: then loginAuth reports success (6000) with a one-use token naming that number,
 * "carrier-<phone>-<nonce>", which the API stand-in exchanges for that phone's login.
 */
package cn.jiguang.verifysdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class JVerificationInterface {
    /** The SDK's code for a login token that could not be fetched. */
    private static final int CODE_LOGIN_TOKEN_FAILED = 6001;
    private static final int CODE_LOGIN_TOKEN_OK = 6000;

    private static String carrierNumber;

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
        return carrierNumber != null;
    }

    /** A test's own call: the SIM's number for one-key login, or null for none. */
    public static void setCarrierNumber(String phone) {
        carrierNumber = phone;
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
                if (carrierNumber == null) {
                    listener.onResult(CODE_LOGIN_TOKEN_FAILED,
                            "fetch loginToken failed: no carrier one-key login on this device", "");
                } else {
                    listener.onResult(CODE_LOGIN_TOKEN_OK, "carrier-" + carrierNumber + "-"
                            + UUID.randomUUID().toString().replace("-", ""), "CM");
                }
            }
        });
    }
}
