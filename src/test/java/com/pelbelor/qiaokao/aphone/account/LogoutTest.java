/*
 * Checks the sign-out confirmation in settings. setUp signs in as 13800000026, opens
 * SettingActivity and taps the logout button, which leaves its dialog open for each test. The
 * dialog's right button signs out and opens login, clearing the token, the stored user and the
 * phone and finishing settings. Its left button closes the dialog and keeps user 10026 signed in.
 */
package com.pelbelor.qiaokao.aphone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.me.activity.SettingActivity;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {
    private ApiServer api;
    private SettingActivity settings;

    @Before
    public void setUp() {
        api = AppHost.api();
        // Signing out first means the sign-in below is the only session the tests start from.
        App.loginOut();
        Screens.signIn(api, "13800000026", "123456");
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        AppHost.idle(300);
        AppHost.click(settings, R.id.btn_login_out);
        AppHost.idle(300);
    }

    @Test
    public void confirmingLogoutClearsTokenAndUserAndOpensLogin() {
        AppHost.dialogView(settings, R.id.tv_right).performClick();
        assertEquals(LoginActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(settings)));
        assertFalse(App.isLogin());
        assertTrue(TextUtils.isEmpty(App.getToken().access_token));
        assertNull("the stored user is gone", App.getUserEntity());
        assertNull(App.getUserInfo().phone);
        // Settings finishes, so it is not left beneath the login screen.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void cancellingKeepsTheUserSignedIn() {
        AppHost.dialogView(settings, R.id.tv_left).performClick();
        AppHost.idle(300);
        assertNull(AppHost.nextStarted(settings));
        assertTrue(App.isLogin());
        assertEquals(10026, App.getUserId());
    }
}
