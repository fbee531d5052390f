/* Stand-in for the UnionPay payment control (com.unionpay), a billing service with native code, not
 * served by the registry. There is no UnionPay control here: startPay answers -1 (control not
 * installed), as the real SDK does on a device without it, and installUPPayPlugin opens the
 * control's download page in the browser. Nothing is paid. Only a test's own call to
 * setTestInstalled makes the control count as installed: startPay then starts the control's screen
 * for a result (request code 10) and answers 0; the test answers that screen with pay_result. */
package com.unionpay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UPPayAssistEx {
    private static final int PLUGIN_NOT_FOUND = -1;
    private static final int PLUGIN_VALID = 0;
    /** The request code the control's result comes back with. */
    public static final int REQUEST_CODE = 10;
    private static final String PLUGIN_PAGE = "https://mobile.unionpay.com/";

    private static volatile boolean testInstalled;

    /** Test hook: the control counts as installed. */
    public static void setTestInstalled(boolean installed) {
        testInstalled = installed;
    }

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        if (!testInstalled || !(context instanceof Activity)) {
            return PLUGIN_NOT_FOUND;
        }
        Intent intent = new Intent().setClassName("com.unionpay.uppay", "com.unionpay.uppay.PayActivity")
                .putExtra("tn", orderInfo).putExtra("mode", mode);
        ((Activity) context).startActivityForResult(intent, REQUEST_CODE);
        return PLUGIN_VALID;
    }

    public static boolean installUPPayPlugin(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PLUGIN_PAGE));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
