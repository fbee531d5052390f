/*
 * Checks WeChat and QQ sign-in from the login screen, with each platform's answer set through
 * UMShareAPI.setTestProfile. An open id no user has leads to PhoneBindActivity. There a code sent
 * to a phone binds that phone, and the result goes back to the same login instance, which opens
 * the main screen signed in as that phone's user. An open id already bound signs in straight away
 * from the phone-login view once the agreement box is checked. A missing QQ app, an unchecked
 * agreement or a wrong code leaves the user signed out.
 */
package com.pelbelor.qiaokao.aphone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;
import com.pelbelor.qiaokao.aphone.person.activity.PhoneBindActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
    private ApiServer api;
    /**
     * The controller is kept so a result can be delivered back to this same login instance.
     */
    private ActivityController<LoginActivity> loginScreen;
    private LoginActivity login;

    @Before
    public void setUp() {
        api = AppHost.api();
        Application app = RuntimeEnvironment.getApplication();
        App.loginOut();
        // The storage and phone-state permissions are granted before the login screen is built, so
        // it starts with them held.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        loginScreen = Robolectric.buildActivity(LoginActivity.class).setup();
        login = loginScreen.get();
        AppHost.idle(200);
    }

    @After
    public void tearDown() {
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, null);
        UMShareAPI.setTestProfile(SHARE_MEDIA.QQ, null);
    }

    /** What the platform app hands back after the user agrees to sign in. */
    static Map<String, String> profile(SHARE_MEDIA platform, String openId) {
        Map<String, String> p = new HashMap<>();
        // QQ profiles carry the id under uid and WeChat ones under openid; the other fields derive
        // from the id, e.g. wx-open-10024 gives union-wx-open-10024 and at-wx-open-10024.
        p.put(platform == SHARE_MEDIA.QQ ? "uid" : "openid", openId);
        p.put("unionid", "union-" + openId);
        p.put("accessToken", "at-" + openId);
        p.put("refreshToken", "rt-" + openId);
        p.put("expiration", "7200");
        p.put("name", "微信昵称");
        p.put("gender", "男");
        p.put("iconurl", "https://img.example/" + openId + ".png");
        return p;
    }

    @Test
    public void weChatLoginOfAnUnboundAccountBindsAPhoneAndOpensTheMainScreen() {
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, profile(SHARE_MEDIA.WEIXIN, "wx-open-new-1"));
        // The open id wx-open-new-1 matches no user, so the app asks for a phone to bind.
        AppHost.click(login, R.id.login_btn_select_wx);

        Intent bind = AppHost.nextScreen(login);
        assertEquals(PhoneBindActivity.class.getName(), AppHost.screenOf(bind));
        PhoneBindActivity bindScreen = Robolectric.buildActivity(PhoneBindActivity.class, bind).setup().get();
        AppHost.type(bindScreen, R.id.person_login_et_phone, "13800000021");
        AppHost.click(bindScreen, R.id.person_login_tv_get_code);
        AppHost.idle(500);
        // The code is read from the server's state under the phone that requested it.
        String code = api.state().issuedCode("13800000021");
        assertNotNull("the server sent a code", code);
        AppHost.type(bindScreen, R.id.person_login_et_code, code);
        AppHost.click(bindScreen, R.id.person_btn_submit);

        // Binding ends by returning to login; the intent is handed to the existing instance, which
        // then opens the main screen.
        Intent back = AppHost.nextScreen(bindScreen);
        assertEquals(LoginActivity.class.getName(), AppHost.screenOf(back));
        Screens.deliverToExisting(loginScreen, back);
        assertEquals(MainActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(login)));
        assertTrue(App.isLogin());
        // 13800000021 belongs to user 10021, who is now signed in through WeChat.
        assertEquals(10021, App.getUserId());
        assertEquals("13800000021", App.getUserInfo().phone);
    }

    @Test
    public void weChatLoginOfABoundAccountLogsStraightIn() {
        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, profile(SHARE_MEDIA.WEIXIN, "wx-open-10024"));
        // Switches to the phone-login view, whose small WeChat icon iv_wx is the entry here, and
        // checks the agreement box that entry requires.
        AppHost.click(login, R.id.login_btn_select_phone);
        ((android.widget.CheckBox) login.findViewById(R.id.box_login)).setChecked(true);
        AppHost.click(login, R.id.iv_wx);

        assertEquals(MainActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(login)));
        assertEquals(10024, App.getUserId());
        assertEquals("13800000024", App.getUserInfo().phone);
    }

    @Test
    public void withoutTheAppOrTheAgreementThereIsNoLogin() {
        // No QQ profile is set, so the tap ends in the not-installed toast.
        AppHost.click(login, R.id.login_btn_select_qq);
        AppHost.idle(300);
        assertEquals("未安装QQ客户端", ShadowToast.getTextOfLatestToast());

        UMShareAPI.setTestProfile(SHARE_MEDIA.WEIXIN, profile(SHARE_MEDIA.WEIXIN, "wx-open-10024"));
        // Same bound WeChat profile as the test above, but the agreement box stays unchecked, so
        // nothing starts and no one signs in.
        AppHost.click(login, R.id.login_btn_select_phone);
        AppHost.click(login, R.id.iv_wx);
        AppHost.idle(300);
        assertNull(AppHost.nextStarted(login));
        assertFalse(App.isLogin());
    }

    @Test
    public void aWrongCodeDoesNotBindThePhone() {
        UMShareAPI.setTestProfile(SHARE_MEDIA.QQ, profile(SHARE_MEDIA.QQ, "qq-open-new-2"));
        AppHost.click(login, R.id.login_btn_select_qq);
        PhoneBindActivity bindScreen = Robolectric.buildActivity(PhoneBindActivity.class, AppHost.nextScreen(login)).setup().get();

        // Submitting with no phone fails the phone check first.
        AppHost.click(bindScreen, R.id.person_btn_submit);
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());

        AppHost.type(bindScreen, R.id.person_login_et_phone, "13800000021");
        AppHost.click(bindScreen, R.id.person_login_tv_get_code);
        AppHost.idle(500);
        String code = api.state().issuedCode("13800000021");
        // As in the change-phone test, the wrong code is built to differ from the issued one.
        AppHost.type(bindScreen, R.id.person_login_et_code, code.equals("0000") ? "1111" : "0000");
        AppHost.click(bindScreen, R.id.person_btn_submit);
        AppHost.idle(1000);
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // No screen follows the wrong code, and the user stays signed out.
        assertNull(AppHost.nextStarted(bindScreen));
        assertFalse(App.isLogin());
    }
}
