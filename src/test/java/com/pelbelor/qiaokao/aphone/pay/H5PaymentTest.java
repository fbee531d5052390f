/*
 * Exercises the membership payment that the member-centre web page starts through its JavaScript
 * bridge, with each payment SDK switched into test behaviour. `setUp` signs in the `PayScreens`
 * user, wraps the stub API's state in `PayOps` to read orders, and opens member centre from the me
 * tab. Each test calls `recharge` on the bridge and follows the intents that result. The Alipay
 * and UnionPay test switches and `WXPayEntryActivity.rechargeIntent` are static, so `tearDown`
 * resets them. Order numbers on screens and intents are compared with the last order the stub
 * holds for the user, which ties each screen to the order it was made for.
 */
package com.pelbelor.qiaokao.aphone.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.pelbelor.hbqk.aphone.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.unionpay.UPPayAssistEx;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.recharge.RechargeCallbackActivity;
import com.pelbelor.qiaokao.aphone.common.entity.UserMemberEntity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import apistub.PayOps;

/** memberCenter.html pays a month of membership (product 21, 30.00 yuan) through the app's bridge. */
@RunWith(RobolectricTestRunner.class)
public class H5PaymentTest {
    /**
     * `lastOrderOf` looks up orders by this user id.
     */
    private static final long USER_ID = 10151;
    /**
     * `BUY_MEMBER` and `ALIPAY` are both 5 but fill different slots: the recharge type and the pay
     * type.
     */
    private static final int BUY_MEMBER = 5;
    private static final int ALIPAY = 5;
    private static final int UNIONPAY = 3;
    private static final int WECHAT = 10;

    private Activity memberCentre;
    private PayOps orders;

    @Before
    public void setUp() throws Exception {
        AppHost.signIn(PayScreens.PHONE);
        orders = PayOps.of(AppHost.api().state());
        memberCentre = AppHost.openFromMeTab(AppHost.openMeTab(), R.id.view_vip);
    }

    @After
    public void tearDown() {
        PayTask.setTestPaid(false);
        UPPayAssistEx.setTestInstalled(false);
        WXPayEntryActivity.rechargeIntent = null;
    }

    /** The page's recharge(rechargeType, payType, amount, product, goodsCount, userId, subType, useBalance). */
    private void payOnThePage(int payType) throws Exception {
        // The arguments follow the parameter list above: type 5, the chosen pay type, amount 3000
        // (which the result screen later receives as totalFee "30.00"), product 21, then 20 and
        // zeros for the remaining slots. This picks the eight-argument bridge method.
        PayScreens.js(memberCentre, "recharge", BUY_MEMBER, payType, 3000, 21, 20, 0, 0, 0);
        // Gives network replies and posted work time to run before the next screen is looked for.
        PayScreens.idle();
    }

    /** Alipay says paid; the result screen opens for the order and polls it. */
    private Activity resultScreenOfAPaidAlipayOrder() throws Exception {
        // Without this switch the Alipay task answers with a user cancel, as the first test shows.
        PayTask.setTestPaid(true);
        payOnThePage(ALIPAY);
        Intent next = AppHost.nextScreen(memberCentre);
        assertEquals(RechargeCallbackActivity.class.getName(), AppHost.screenOf(next));
        assertEquals(orders.lastOrderOf(USER_ID), next.getStringExtra("outTradeNo"));
        assertEquals("30.00", next.getStringExtra("totalFee"));
        return next == null ? null : AppHost.start(next).get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aCancelledAlipayPaymentOpensNoResultScreen() throws Exception {
        payOnThePage(ALIPAY);
        assertNotNull("an order was made", orders.lastOrderOf(USER_ID));
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(memberCentre));
    }

    @Test
    public void aPaidOrderEndsInSuccessAndRefreshesTheMembership() throws Exception {
        Activity result = resultScreenOfAPaidAlipayOrder();
        // The order is marked paid only after the result screen has opened, so the screen's
        // polling of the order is what finds the payment during the 3000 ms idle.
        orders.markPaid(result.getIntent().getStringExtra("outTradeNo"));
        AppHost.idle(3000);
        assertEquals("开通会员成功", text(result, R.id.txt_recharge));
        assertEquals("返回", text(result, R.id.btn_search));
        UserMemberEntity member = App.getUserInfo().memberInfo;
        assertEquals(1, member.member_info_list.size());
        assertEquals(20, member.member_info_list.get(0).member_type);
        // The member type 20 has to appear both in `memberInfo` and in `rspCenterEntity`, so both
        // copies of the user's membership are checked as refreshed.
        assertEquals(20, App.getUserInfo().rspCenterEntity.member_info_list.get(0).member_type);
        // The page itself is told of the success through a `javascript:` call loaded into its web
        // view.
        assertEquals("javascript:rechargeMoneySuccess()", PayScreens.lastLoaded(memberCentre));
    }

    @Test
    public void anUnpaidOrderDoesNotEndPaid() throws Exception {
        Activity result = resultScreenOfAPaidAlipayOrder();
        // With the order never marked paid, 5500 ms of polling still leaves the screen validating
        // with its button disabled.
        AppHost.idle(5500);
        assertEquals(result.getString(R.string.me_validating), text(result, R.id.txt_recharge));
        assertFalse("still polling the order", result.findViewById(R.id.btn_search).isEnabled());
        assertNotEquals("javascript:rechargeMoneySuccess()", PayScreens.lastLoaded(memberCentre));
    }

    /** The test's own call: a WeChat app signed as the SDK checks, with a pay entry. */
    private static void installWeChat() throws Exception {
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        // The signature is read by reflection from the SDK's own static field, so the installed
        // package passes the SDK's signature check.
        wx.signatures = new Signature[]{new Signature((String) ReflectionHelpers.getStaticField(
                Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE"))};
        wx.applicationInfo = new ApplicationInfo();
        wx.applicationInfo.packageName = wx.packageName;
        wx.applicationInfo.metaData = new Bundle();
        // The SDK looks for this metadata key to know the installed app has a pay entry.
        wx.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.PayEntry");
        // The package is installed only on the shadow package manager, which is why the first
        // attempt above gets the not-installed toast.
        Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
    }

    @Test
    public void weChatGetsTheOrderAndItsCancelLeavesItUnpaid() throws Exception {
        payOnThePage(WECHAT);
        assertEquals("您还没有安装微信，请先安装微信", ShadowToast.getTextOfLatestToast());
        installWeChat();
        payOnThePage(WECHAT);
        String order = orders.lastOrderOf(USER_ID);
        Intent toWeChat = AppHost.nextStarted(memberCentre);
        assertEquals("com.tencent.mm", toWeChat.getComponent().getPackageName());
        PayReq req = new PayReq();
        // The WeChat request is rebuilt from the intent's extras so its fields can be checked as
        // WeChat would read them.
        req.fromBundle(toWeChat.getExtras());
        assertEquals("1900000000", req.partnerId);
        assertNotNull(req.prepayId);
        // The app keeps the result-screen intent statically on `WXPayEntryActivity` until WeChat
        // answers.
        assertEquals(order, WXPayEntryActivity.rechargeIntent.getStringExtra("outTradeNo"));
        assertEquals("30.00", WXPayEntryActivity.rechargeIntent.getStringExtra("totalFee"));

        // WeChat answers through the SDK's channel: the user cancelled.
        PayResp resp = new PayResp();
        // The reply is sent through the SDK's message channel to the app's entry activity,
        // carrying a user-cancel code.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = memberCentre.getPackageName();
        answer.targetClassName = WXPayEntryActivity.class.getName();
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        // The token key is added to the bundle alongside the response fields.
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(RuntimeEnvironment.getApplication(), answer);
        // The entry activity is started by the SDK at the application level, so the next intent is
        // taken from the application and not from member centre.
        Activity result = AppHost.start(Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
        assertEquals("支付失败，用户取消支付", text(result, R.id.tv_wx_result));
        assertEquals("取消支付", ShadowToast.getTextOfLatestToast());
        // A cancel shows the failure text and a toast, but starts no result screen.
        assertNull("no result screen", AppHost.nextStarted(result));

        // The two extra arguments select the ten-argument `recharge`. That call must create a new
        // order and replace the saved intent's order number.
        PayScreens.js(memberCentre, "recharge", BUY_MEMBER, WECHAT, 3000, 21, 20, 0, 0, 0, "", 1);
        PayScreens.idle();
        assertNotEquals("the entrust request made its own order", order, orders.lastOrderOf(USER_ID));
        assertEquals(orders.lastOrderOf(USER_ID), WXPayEntryActivity.rechargeIntent.getStringExtra("outTradeNo"));
    }

    @Test
    public void unionPayWithoutItsControlOffersToInstallIt() throws Exception {
        payOnThePage(UNIONPAY);
        // Without the UnionPay control installed, the app asks whether to install it instead of
        // paying.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("完成购买需要安装银联支付控件，是否安装？", Shadows.shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent install = AppHost.nextStarted(memberCentre);
        // The positive button starts a view intent for the control's download page.
        assertEquals("https://mobile.unionpay.com/", install.getDataString());
    }

    @Test
    public void unionPaysResultComesBackThroughThePageToTheResultScreen() throws Exception {
        UPPayAssistEx.setTestInstalled(true);
        payOnThePage(UNIONPAY);
        // The installed control is started for a result with the SDK's request code. A success
        // result fed back through member centre leads to the result screen with the UnionPay
        // title.
        ShadowActivity.IntentForResult control = Shadows.shadowOf(memberCentre).getNextStartedActivityForResult();
        assertEquals(UPPayAssistEx.REQUEST_CODE, control.requestCode);
        Shadows.shadowOf(memberCentre).receiveResult(control.intent, Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "success"));
        Intent next = AppHost.nextScreen(memberCentre);
        assertEquals(RechargeCallbackActivity.class.getName(), AppHost.screenOf(next));
        assertEquals(orders.lastOrderOf(USER_ID), next.getStringExtra("outTradeNo"));
        assertEquals("银联支付", next.getStringExtra("TITLE"));
    }
}
