/*
 * Checks the WeChat and QQ binding rows on the account settings screen. Each platform's answer is
 * set through UMShareAPI.setTestProfile and cleared after every test. One test binds QQ with a new
 * profile and unbinds WeChat through a confirmation dialog. Another cancels an unbind and tries QQ
 * with no profile. A third tries a WeChat id already bound to another user. Each test reads the
 * rows' state texts and the signed-in user id afterward.
 */
package com.pelbelor.qiaokao.aphone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.me.activity.AccountSettingActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyBindTest {
    private ApiServer api;

    @Before
    public void setUp() {
        api = AppHost.api();
        App.loginOut();
    }

    @After
    public void tearDown() {
        // Clearing both profiles keeps one test's platform answer from reaching the next test.
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.setTestProfile(SHARE_MEDIA.QQ, null);
    }

    private static String text(AccountSettingActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Signs in with the shared password and waits, so the rows show the user's binding state
     * before a test reads them.
     */
    private AccountSettingActivity openAccount(String phone) {
        Screens.signIn(api, phone, "123456");
        AccountSettingActivity account = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        AppHost.idle(500);
        return account;
    }

    @Test
    public void bindingQqAndUnbindingWeChatShowOnTheAccountScreen() {
        AccountSettingActivity account = openAccount("13800000025");
        // The phone row masks the middle four digits, unlike the change-phone screen.
        assertEquals("138****0025", text(account, R.id.tv_phone));
        assertEquals("已经绑定", text(account, R.id.tv_wx_state));
        assertEquals("去绑定", text(account, R.id.tv_qq_state));

        // The profile comes from ThirdPartyLoginTest.profile, which puts QQ's id under uid.
        UMShareAPI.setTestProfile(SHARE_MEDIA.QQ, ThirdPartyLoginTest.profile(SHARE_MEDIA.QQ, "qq-open-10025"));
        AppHost.click(account, R.id.view_bind_qq);
        AppHost.idle(1500);
        assertEquals("已经绑定", text(account, R.id.tv_qq_state));
        // Binding keeps the same user, 10025, signed in.
        assertEquals(10025, App.getUserId());

        AppHost.click(account, R.id.view_bind_wx);
        AppHost.idle(300);
        // Tapping a bound row asks for confirmation instead of unbinding at once.
        assertTrue(AppHost.visibleTexts(account).contains("解除绑定后，继续使用此微信登录，将无法查看和使用当前帐号内容"));
        TextView unbind = (TextView) AppHost.dialogView(account, R.id.btn_unbind);
        assertEquals("解除绑定", unbind.getText().toString());
        // A non-zero size shows the dialog actually laid the button out, not only that the view
        // exists.
        assertTrue("the button can be tapped", unbind.getHeight() > 0 && unbind.getWidth() > 0);
        unbind.performClick();
        AppHost.idle(1500);
        // Unbinding WeChat leaves the QQ binding made above in place.
        assertEquals("去绑定", text(account, R.id.tv_wx_state));
        assertEquals("已经绑定", text(account, R.id.tv_qq_state));
    }

    @Test
    public void cancelledUnbindAndFailedBindsLeaveTheRowsAsTheyWere() {
        AccountSettingActivity account = openAccount("13800000024");
        AppHost.click(account, R.id.view_bind_wx);
        AppHost.idle(300);
        // Cancelling the dialog leaves WeChat bound.
        AppHost.dialogView(account, R.id.btn_cancel).performClick();
        AppHost.idle(500);
        assertEquals("已经绑定", text(account, R.id.tv_wx_state));

        // No QQ app on the device.
        AppHost.click(account, R.id.view_bind_qq);
        AppHost.idle(500);
        // With no QQ profile set, the bind fails with a request-error toast and the row stays
        // unbound.
        assertEquals("登录请求错误", ShadowToast.getTextOfLatestToast());
        assertEquals("去绑定", text(account, R.id.tv_qq_state));
    }

    @Test
    public void aWeChatAccountOfAnotherUserIsNotBound() {
        AccountSettingActivity account = openAccount("13800000026");
        // wx-open-10024 is the WeChat id that signs in user 10024 in ThirdPartyLoginTest, so
        // binding it to 10026 is refused with a title message.
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, ThirdPartyLoginTest.profile(SHARE_MEDIA.WEIXIN, "wx-open-10024"));
        AppHost.click(account, R.id.view_bind_wx);
        AppHost.idle(1500);
        assertEquals("该帐号已绑定其他用户", text(account, R.id.plat_tv_title));
        assertEquals(10026, App.getUserId());

        // A newly built account screen still shows WeChat unbound, so the refusal is not just a
        // screen that failed to refresh.
        AccountSettingActivity again = Robolectric.buildActivity(AccountSettingActivity.class).setup().get();
        AppHost.idle(500);
        assertEquals("去绑定", text(again, R.id.tv_wx_state));
    }
}
