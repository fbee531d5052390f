/* Stand-in for the Alipay SDK (com.alipay.sdk:alipaysdk-android), a billing service: there is no
 * Alipay app or cashier here, so every payment ends as cancelled by the user. The reply has the SDK's
 * shape, resultStatus={6001};memo={...};result={}, and nothing is paid. Only a test's own call to
 * setTestPaid lets the next payment go through: 9000, with the order (its out_trade_no) as result. */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    /** Alipay's status for a payment the user cancelled. */
    private static final String STATUS_CANCELLED = "6001";
    private static final String STATUS_PAID = "9000";

    private static volatile boolean testPaid;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next payment is paid, as if the user paid in the Alipay app. */
    public static void setTestPaid(boolean paid) {
        testPaid = paid;
    }

    /** Pays the signed order; blocks like the SDK, so call it off the main thread. */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        // This stub returns at once, whereas Alipay's pay waits until the cashier closes.
        if (orderInfo == null || orderInfo.isEmpty()) {
            return "resultStatus={4001};memo={订单参数错误};result={}";
        }
        if (testPaid) {
            testPaid = false;
            return "resultStatus={" + STATUS_PAID + "};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={" + STATUS_CANCELLED + "};memo={用户取消};result={}";
    }
}
