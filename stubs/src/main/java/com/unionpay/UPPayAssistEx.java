/* Stand-in for the UnionPay payment control (com.unionpay), a billing service with native code, not
 * served by the registry. There is no UnionPay control here: startPay answers -1 (control not
 * installed), as the real SDK does on a device without it, and installUPPayPlugin opens the
 * control's download page in the browser. Nothing is paid. */
package com.unionpay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class UPPayAssistEx {
    private static final int PLUGIN_NOT_FOUND = -1;
    private static final String PLUGIN_PAGE = "https://mobile.unionpay.com/";

    public static int startPay(Context context, String spId, String sysProvider, String orderInfo, String mode) {
        return PLUGIN_NOT_FOUND;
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
