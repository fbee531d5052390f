/* Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android), a billing service: there is no
 * Alipay app or cashier here, so every payment ends as cancelled by the user. The reply has the SDK's
 * shape, resultStatus={6001};memo={...};result={}, and nothing is paid. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Alipay's status for a payment the user cancelled. */
    private static final String STATUS_CANCELLED = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Pays the signed order; blocks like the SDK, so call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消};result={}";
    }
}
