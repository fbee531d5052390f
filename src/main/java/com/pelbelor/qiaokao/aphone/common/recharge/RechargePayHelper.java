/*
 * Starts a recharge payment through Alipay, UnionPay or WeChat and routes each outcome to the
 * recharge result page. preparePayment fills the shared PayParams and asks the server for an
 * order, choosing the request type from the pay type; onSuccess then hands the server's order data
 * to the matching payment SDK. Alipay results come back through the Handler, UnionPay results
 * through onPayActivityResult, which the hosting activity has to forward, and for WeChat the
 * result details are parked in a static field of WXPayEntryActivity. payParams and internalOrderNo
 * hold the last order, so a newly prepared payment replaces them before an earlier result is
 * reported.
 */
package com.pelbelor.qiaokao.aphone.common.recharge;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.opensdk.modelbiz.OpenWebview;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.pelbelor.hbqk.aphone.wxapi.WXPayEntryActivity;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.activity.recharge.AlipayResultParser;
import com.pelbelor.qiaokao.aphone.activity.recharge.RechargeCallbackActivity;
import com.pelbelor.qiaokao.aphone.common.dialog.CommonDialog;
import com.pelbelor.qiaokao.aphone.common.entity.AlipayEntity;
import com.pelbelor.qiaokao.aphone.common.entity.UnionPayEntity;
import com.pelbelor.qiaokao.aphone.common.entity.WXEntrustInfo;
import com.pelbelor.qiaokao.aphone.common.entity.WXPayEntity;
import com.pelbelor.qiaokao.aphone.common.util.ApiCallTimestamps;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;

public class RechargePayHelper implements RequestCallback {
    private BaseActivity activity;
    private IWXAPI wxApi;

    /**
     * Parameters of the current payment; created in initWxApi, overwritten by each preparePayment
     * call, and read again when a result arrives to format the fee and pass the recharge type.
     */
    private PayParams payParams;
    private static final int MSG_PAY_RESULT = 1;

    private final String unionPayMode = "00";

    /**
     * Internal order number from the last UnionPay order response, read by launchCallbackPage when
     * the UnionPay outcome arrives.
     */
    private String internalOrderNo = "";

    private RechargePayHelper() {
        // The no-argument Handler binds to the looper of the thread running the constructor, so
        // the Alipay result posted from the worker thread is handled there and can show toasts.
        handler = new Handler() {

            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_PAY_RESULT: {
                        if ((msg == null || msg.obj == null) && activity != null) {
                            DisplayUtils.showToast(activity, "支付失败！");
                            return;
                        }
                        // The parser splits the raw Alipay result string; index 0 of resultStatus
                        // is compared with the status code below, and index 1 is the text shown
                        // when the result has no message.
                        AlipayResultParser result = new AlipayResultParser((String) msg.obj);
                        result.parse();
                        String[] resultStatus = result.getResultStatus();
                        String alipayFeedback = result.getResultMessage();
                        if (activity != null) {

                            // resultStatus 为“9000”则代表支付成功
                            if (alipayFeedback != null && !"".equals(alipayFeedback)) {
                                DisplayUtils.showToast(activity, alipayFeedback);
                            } else {
                                DisplayUtils.showToast(activity, resultStatus[1]);
                            }
                            // Only this status opens the result page; any other status ends after
                            // the toast.
                            if ("9000".equals(resultStatus[0])) {
                                String outTradeNo = result.getOutTradeNo();
                                // amount is in hundredths: 1999 / 100f gives 19.99, formatted with
                                // two decimals as "19.99".
                                String totalFee = String.format("%.2f", (payParams.amount / 100f));

                                ApiCallTimestamps.markApiCalled(113);
                                RechargeCallbackActivity.start2(activity, "支付宝支付", payParams.rechargeType, outTradeNo,
                                        totalFee);

                            }

                        }

                        break;
                    }
                }
            }

            ;
        };

    }

    /**
     * The private constructor runs first to create the handler, then the activity is kept and the
     * WeChat API and a fresh PayParams are set up; preparePayment needs both.
     */
    public RechargePayHelper(BaseActivity activity) {
        this();
        this.activity = activity;
        initWxApi();
    }

    /**
     * Registers the WeChat app id read from the WXAPP_ID manifest metadata and resets payParams to
     * defaults, so calling it again drops any prepared payment.
     */
    public void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(activity, DisplayUtils.getMetaData("WXAPP_ID", activity));
        wxApi.registerApp(DisplayUtils.getMetaData("WXAPP_ID", activity));
        payParams = new PayParams();
    }

    /**
     * Request payload for the order requests, built from preparePayment's arguments; amount is in
     * hundredths of the displayed fee.
     */
    public static class PayParams implements Serializable {
        public int rechargeType;
        public int payType;
        public int amount;
        public int productType;
        public int goodsCount;
        public long userId;
        public int subType;
        public int channelType;
        public String remark = "";
        public String orderExtra;
        public int entrustFlag;
    }

    /**
     * Copies every argument into payParams and requests the order at once; userId 0 means the
     * logged-in user from App, and entrust_flag 1 together with WeChat selects the withholding
     * flow.
     */
    public void preparePayment(int rechargeType, int payType, int amount, int productType, int goodsCount, int userId,
                               int subType, int channelType, String remark, int entrust_flag) {

        payParams.rechargeType = rechargeType;
        payParams.payType = payType;
        payParams.amount = amount;
        payParams.productType = productType;
        payParams.goodsCount = goodsCount;

        if (userId == 0) {
            payParams.userId = App.getUserInfo().user_id;
        } else {
            payParams.userId = userId;
        }

        payParams.subType = subType;
        payParams.channelType = channelType;
        payParams.remark = remark;
        payParams.entrustFlag = entrust_flag;

        requestPayOrder();
    }

    /**
     * Maps the pay type to the server request type: 5 to 115, 3 to 117, and 10 to 120 or 116
     * depending on entrustFlag; any other pay type sends nothing. WeChat stops with a toast before
     * any request when the WeChat app is not installed.
     */
    private void requestPayOrder() {
        if (payParams.payType == 5) {// 阿里
            activity.executeRequest(RequestFactory.create(115, payParams), this);
        } else if (payParams.payType == 3) {// 银联
            activity.executeRequest(RequestFactory.create(117, payParams), this);
        }

        else if (payParams.payType == 10) {// 微信
            if (!wxApi.isWXAppInstalled()) {
                activity.showToast("您还没有安装微信，请先安装微信");
                return;
            }
            if (payParams.entrustFlag == 1) {// 微信代扣
                activity.executeRequest(RequestFactory.create(120, payParams), this);
            } else {
                activity.executeRequest(RequestFactory.create(116, payParams), this);
            }
        }
    }

    @Override
    public void onSuccess(final Request2 request, Response2 response) {
        // The request type tells which order response this is, and the data is cast to that flow's
        // entity; hideLoading runs at the end for every response, successful or not.
        final int requestId = request.getType();
        if (response.isSuccess()) {
            switch (requestId) {
                case 115:// 支付宝
                    final AlipayEntity alipayEntity = (AlipayEntity) response.getData();
                    if (alipayEntity != null) {
                        // PayTask.pay blocks until the Alipay flow finishes, so it runs on a new
                        // thread and posts the raw result string to the handler; an exception
                        // there is only printed and no message is sent.
                        new Thread() {
                            @Override
                            public void run() {
                                try {
                                    PayTask alipay = new PayTask(activity);
                                    String result = alipay.pay(alipayEntity.getSign(), true);
                                    Message msg = new Message();
                                    msg.what = MSG_PAY_RESULT;
                                    msg.obj = result;
                                    handler.sendMessage(msg);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }.start();
                    }

                    break;
                case 117:// 银联
                    final UnionPayEntity unionPayEntity = (UnionPayEntity) response.getData();
                    if (unionPayEntity != null) {
                        // An order without an out_order_no cannot start UnionPay, so the user is
                        // asked to retry and nothing is stored.
                        if (unionPayEntity.getOut_order_no() == null || "".equals(unionPayEntity.getOut_order_no())) {
                            activity.showToast("请求失败，请重试");
                        } else {

                            // 记录服务端记录的内部订单号
                            internalOrderNo = unionPayEntity.getInternal_order_no();

                            // The internal number is stored before the plugin starts because the
                            // outcome arrives later through onPayActivityResult, which reads it; a
                            // return of -1 leads to the install dialog below.
                            int result = UPPayAssistEx.startPay(activity, null, null, unionPayEntity.getOut_order_no(),
                                    unionPayMode);

                            // 未安装银联支付控件
                            if (result == -1) {
                                final CommonDialog dialog = new CommonDialog(activity);
                                dialog.setMessage("完成购买需要安装银联支付控件，是否安装？");
                                dialog.setCancelable(false);
                                dialog.setPositiveButton("确定", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        UPPayAssistEx.installUPPayPlugin(activity);
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setNegativeButton("取消", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        }
                    }

                    break;
                // Types 116 and 119 share this branch; the app id is registered again before the
                // PayReq is sent, and the numeric timestamp is turned into a string.
                case 116:
                case 119:// 微信
                    WXPayEntity wxPayEntity = (WXPayEntity) response.getData();
                    // 微信
                    if (wxPayEntity != null) {
                        wxApi.registerApp(DisplayUtils.getMetaData("WXAPP_ID", activity));
                        PayReq payReq = new PayReq();
                        payReq.appId = wxPayEntity.getApp_id();
                        payReq.partnerId = wxPayEntity.getPartner_id();
                        payReq.prepayId = wxPayEntity.getPrepay_id();
                        payReq.nonceStr = wxPayEntity.getNoncestr();
                        payReq.timeStamp = wxPayEntity.getTimestamp() + "";
                        payReq.packageValue = wxPayEntity.getPackage_value();
                        payReq.sign = wxPayEntity.getSign();
                        wxApi.sendReq(payReq);
                        // The WeChat outcome is not handled in this class; the title, internal
                        // order number, fee text and recharge type are parked in
                        // WXPayEntryActivity's static field, replacing any earlier value.
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE", "微信支付");
                        bundle.putString("outTradeNo", wxPayEntity.getInternal_no());
                        bundle.putString("totalFee", String.format("%.2f", (float) payParams.amount / 100));
                        bundle.putInt("rechargeType", payParams.rechargeType);
                        intent.putExtras(bundle);
                        WXPayEntryActivity.rechargeIntent = intent;
                    }
                    break;

                // The withholding flow opens the server's URL in WeChat's in-app web view instead
                // of sending a payment request, then stores the same result details as the normal
                // WeChat branch.
                case 120:// 微信代扣 微信网页开通
                    WXEntrustInfo webviewBean = (WXEntrustInfo)response.getData();
                    if(webviewBean!=null) {
                        launchWeChatWebview(webviewBean.url);
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("TITLE","微信支付");
                        bundle.putString("outTradeNo",webviewBean.internal_order_no);
                        bundle.putString("totalFee",String.format("%.2f",(float)payParams.amount / 100));
                        bundle.putInt("rechargeType", payParams.rechargeType);
                        intent.putExtras(bundle);
                        WXPayEntryActivity.rechargeIntent = intent;
                    }
                    break;
            }
        } else {
            // A response the server marks as failed only shows its message; no payment starts.
            activity.showToast(response.getMessage());
        }
        activity.hideLoading();
    }

    /**
     * Registers the app id again before sending, as the other WeChat branches do, then asks WeChat
     * to open the URL.
     */
    private void launchWeChatWebview(String url) {
        String appId = DisplayUtils.getMetaData("WXAPP_ID", activity);
        wxApi.registerApp(appId);

        OpenWebview.Req req = new OpenWebview.Req();
        req.url = url;
        wxApi.sendReq(req);
    }

    @Override
    public void onFailure(Request2 request, String error) {
        activity.hideLoading();
        activity.showToast(error);
    }

    /**
     * Assigned in the private constructor, which the public constructor always calls, so it is set
     * before any Alipay thread posts to it.
     */
    Handler handler;

    public void release() {

    }

    /**
     * Reads the UnionPay plugin's result extras: pay_result success opens the result page, fail
     * and cancel show a toast, and a null Intent, a missing pay_result or any other value does
     * nothing.
     */
    public void onPayActivityResult(final int requestCode, final int resultCode, final Intent data) {

        if (data == null) {
            return;
        }

        String str = "";
        String resStr = data.getExtras().getString("pay_result");
        if (null == resStr) {
            return;
        }

        if (resStr.equalsIgnoreCase("success")) {

            // Success without result_data opens the page directly; with it, the data must parse as
            // JSON holding both sign and data keys, otherwise a JSONException is caught and the
            // payment is reported as failed.
            if (!data.hasExtra("result_data")) {
                launchCallbackPage();
                return;
            }

            String result = data.getExtras().getString("result_data");
            try {
                JSONObject resultJson = new JSONObject(result);
                String sign = resultJson.getString("sign");
                String dataOrg = resultJson.getString("data");
                launchCallbackPage();

            } catch (JSONException e) {
                e.printStackTrace();
                str = "支付失败！";
            }

        } else if (resStr.equalsIgnoreCase("fail")) {
            str = "支付失败！";
        } else if (resStr.equalsIgnoreCase("cancel")) {
            str = "用户取消了支付";
        }

        // str stays empty on the success path and for unknown result values, so no toast appears
        // then.
        if (activity != null && !DisplayUtils.isEmpty((Object) str)) {
            DisplayUtils.showToast(activity, str);
        }
    }

    private void launchCallbackPage() {
        // Uses the UnionPay title and internalOrderNo from the last UnionPay order; the fee is
        // formatted as in the Alipay branch.
        String totalFee = String.format("%.2f", (payParams.amount / 100f));
        ApiCallTimestamps.markApiCalled(113);
        RechargeCallbackActivity.start2(activity, "银联支付", payParams.rechargeType, internalOrderNo, totalFee);
    }
}
