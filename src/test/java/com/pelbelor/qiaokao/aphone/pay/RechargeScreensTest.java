/*
 * Starts the native membership and top-up screens directly with Robolectric, right after a sign-in
 * followed by opening the me tab. The tests check the channel list, the balance text and what
 * reaches the stub server. The two users differ: `TOP_UP_PHONE` is expected to have no balance and
 * no membership, while `PayScreens.PHONE` has a balance of 50 yuan. Order numbers are compared
 * before and after through `PayOps`, so a changed last order shows the screen placed one even when
 * the channel reports a cancel.
 */
package com.pelbelor.qiaokao.aphone.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.recharge.RechargeChannelActivity;
import com.pelbelor.qiaokao.aphone.common.recharge.RechargeMoneyActivity;
import com.pelbelor.qiaokao.aphone.common.entity.ProductMemberEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apistub.PayOps;

/**
 * The native pay screens, which nothing in the app opens (README): started as their start methods
 * do, right after a sign-in whose main screen loaded the user's home data (the balance they show).
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeScreensTest {
    private static final String TOP_UP_PHONE = "13800000152";

    /**
     * Product 21 at price 3000 and member type 20: the same values the web-page payment sends and
     * the membership checks expect.
     */
    private static ProductMemberEntity oneMonth() {
        ProductMemberEntity product = new ProductMemberEntity();
        product.id = 21;
        product.name = "尊贵会员1个月";
        product.member_type = 20;
        product.price = 3000;
        product.every_month_price = 3000;
        product.month = 1;
        return product;
    }

    private static Activity membershipScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RechargeChannelActivity.class)
                .putExtra("ProductMemberEntity", oneMonth()).putExtra("TYPE", 5);
        Activity screen = Robolectric.buildActivity(RechargeChannelActivity.class, intent).setup().get();
        PayScreens.idle();
        return screen;
    }

    /** Signs in and lands on the main screen, as the login screen leads. */
    private static void signIn(String phone) {
        AppHost.signIn(phone);
        AppHost.openMeTab();
    }

    @Test
    public void theMembershipScreenPaysThroughTheFirstChannel() throws Exception {
        signIn(TOP_UP_PHONE);
        PayOps orders = PayOps.of(AppHost.api().state());
        // 10152 is the user id the top-up user's orders are filed under; `before` may be null if
        // that user has no order yet.
        String before = orders.lastOrderOf(10152);
        Activity screen = membershipScreen();
        // The list offers three pay channels; buying without choosing uses the first.
        assertEquals(3, ((ListView) screen.findViewById(R.id.list_view)).getAdapter().getCount());
        AppHost.click(screen, R.id.btn_go_buy);
        PayScreens.idle();
        // Alipay's test switch is off by default, so the payment comes back cancelled. An order
        // was still created, and no membership was added.
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertNotEquals(before, orders.lastOrderOf(10152));
        assertEquals("unpaid: no membership", 0, AppHost.api().state().user(TOP_UP_PHONE)
                .getAsJsonObject("member_center").getAsJsonArray("members").size());
    }

    @Test
    public void aBalanceThatCoversThePriceBuysTheMembership() throws Exception {
        signIn(PayScreens.PHONE);
        // `row` is the stub's live object, so reading it again after the purchase shows what the
        // server changed.
        JsonObject row = AppHost.api().state().user(PayScreens.PHONE).getAsJsonObject("member_center");
        int balance = row.get("remain_money").getAsInt();
        Activity screen = membershipScreen();
        assertEquals("（可用余额：50元）", ((TextView) screen.findViewById(R.id.tv_my_money)).getText().toString());
        // Toggling the switch moves payment from a channel to the balance, which first asks for
        // confirmation.
        AppHost.click(screen, R.id.view_switch);
        assertEquals("使用余额支付", ((TextView) screen.findViewById(R.id.tv_money_tip)).getText().toString());
        AppHost.click(screen, R.id.btn_go_buy);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要使用余额开通会员吗？", Shadows.shadowOf(confirm).getMessage().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        PayScreens.idle();
        assertEquals("开通会员成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // The balance falls by exactly the product price of 3000, in the units the stub stores.
        assertEquals(balance - 3000, row.get("remain_money").getAsInt());
        assertEquals(20, row.getAsJsonArray("members").get(0).getAsJsonObject().get("member_type").getAsInt());
    }

    @Test
    public void theTopUpScreenPaysTheChosenAmount() throws Exception {
        signIn(TOP_UP_PHONE);
        PayOps orders = PayOps.of(AppHost.api().state());
        String before = orders.lastOrderOf(10152);
        // The top-up screen needs no extras; it loads its amounts and balance itself.
        Activity screen = Robolectric.buildActivity(RechargeMoneyActivity.class).setup().get();
        PayScreens.idle();
        assertEquals("¥0.00", ((TextView) screen.findViewById(R.id.tv_remain_money)).getText().toString());
        ViewGroup amounts = screen.findViewById(R.id.flowlayout);
        assertEquals(3, amounts.getChildCount());
        // The middle of the three amount choices is 30.00, and clicking it selects that amount
        // before buying.
        assertEquals("￥ 30.00", ((TextView) amounts.getChildAt(1)).getText().toString());
        amounts.getChildAt(1).performClick();
        AppHost.click(screen, R.id.btn_go_buy);
        PayScreens.idle();
        assertEquals("用户取消", ShadowToast.getTextOfLatestToast());
        assertNotEquals(before, orders.lastOrderOf(10152));
        // A cancelled top-up leaves the stored balance at 0.
        assertEquals("unpaid: no top-up", 0, AppHost.api().state().user(TOP_UP_PHONE)
                .getAsJsonObject("member_center").get("remain_money").getAsInt());
    }
}
