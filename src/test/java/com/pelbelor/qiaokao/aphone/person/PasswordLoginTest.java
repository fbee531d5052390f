/*
 * Robolectric tests of password login and one-key login. Each test starts from Forms.openLogin,
 * which logs out and opens the login screen, then fills the password form or taps the select-page
 * button. With no carrier number set, the one-key button shows the phone form instead of logging
 * in. A carrier number set on JVerificationInterface logs that phone in, registering it if new.
 * Other cases check refusals: wrong passwords, invalid input, an unticked agreement, and the
 * server's device limit reached by logins from other device models.
 */
package com.pelbelor.qiaokao.aphone.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;
import android.view.View;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 2: password login, and one-key login on a device with and without it. */
@RunWith(RobolectricTestRunner.class)
public class PasswordLoginTest {
    private LoginActivity login;

    @Before
    public void setUp() {
        AppHost.api();
        login = Forms.openLogin();
    }

    @Test
    public void passwordLoginOpensTheMainScreenAsTheUser() {
        Forms.fillPasswordForm(login, "13800000012", "123456");
        AppHost.click(login, R.id.login_btn_register);

        assertEquals(MainActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(login)));
        assertTrue(App.isLogin());
        assertEquals(10012, App.getUserId());
        assertEquals("密码同学", App.getUserInfo().name);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        Forms.fillPasswordForm(login, "13800000012", "654321");
        AppHost.click(login, R.id.login_btn_register);
        // Lets the refused request come back before the asserts on screen, login state and toast.
        AppHost.idle(1500);

        assertNull(AppHost.nextStarted(login));
        assertFalse(App.isLogin());
        assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oneKeyLoginWithoutCarrierSupportShowsThePhoneForm() {
        // With no carrier number set, the one-key button falls back to the phone form.
        assertEquals(View.VISIBLE, login.findViewById(R.id.view_login_select).getVisibility());
        AppHost.click(login, R.id.login_btn_select_phone);
        AppHost.idle(300);

        assertEquals(View.GONE, login.findViewById(R.id.view_login_select).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.view_login_old).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.person_login_et_phone).getVisibility());
        assertNull(AppHost.nextStarted(login));
        // The back button of the form returns to the select page.
        AppHost.click(login, R.id.plat_close_btn);
        assertEquals(View.VISIBLE, login.findViewById(R.id.view_login_select).getVisibility());
    }

    @Test
    public void theFormChecksPhonePasswordAndAgreementBeforeAsking() {
        // A 7-digit phone is refused before any request is sent.
        Forms.fillPasswordForm(login, "1380000", "123456");
        AppHost.click(login, R.id.login_btn_register);
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());

        AppHost.type(login, R.id.person_login_et_phone, "13800000012");
        AppHost.type(login, R.id.person_login_et_pwd, "");
        // An empty password disables the login button; the click that follows must still produce
        // only the password toast.
        assertFalse("no password, no login button", login.findViewById(R.id.login_btn_register).isEnabled());
        AppHost.click(login, R.id.login_btn_register);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        AppHost.type(login, R.id.person_login_et_pwd, "123456");
        ((android.widget.CheckBox) login.findViewById(R.id.box_login)).setChecked(false);
        AppHost.click(login, R.id.login_btn_register);
        assertEquals("同意下方协议才可继续登录", ShadowToast.getTextOfLatestToast());
        AppHost.idle(500);
        assertFalse(App.isLogin());
    }

    @Test
    public void aUserLoggedInOnTooManyDevicesIsStopped() throws Exception {
        // Logs the same user in from maxDevices other device models, each on its own thread and
        // joined for up to 10 seconds. The model is then restored and the app logged out, so this
        // device's form login must be refused with the device-limit toast.
        int maxDevices = AppHost.api().state().seed().get("maxDevices").getAsInt();
        String thisDevice = Build.MODEL;
        for (int i = 0; i < maxDevices; i++) {
            // Other devices: the stand-in tells them apart by the requests' User-Agent.
            ShadowBuild.setModel("Pad " + i);
            Thread other = new Thread(() -> App.loginOauth(RuntimeEnvironment.getApplication(),
                    "13800000013", "123456", new ApiRequest<>(), false));
            other.start();
            other.join(10000);
        }
        ShadowBuild.setModel(thisDevice);
        App.loginOut();
        Forms.fillPasswordForm(login, "13800000013", "123456");
        AppHost.click(login, R.id.login_btn_register);
        AppHost.idle(2000);

        assertNull(AppHost.nextStarted(login));
        assertEquals("登录设备超过上限！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggingOutAndInAgainOnOneDeviceNeverReachesTheLimit() {
        // openLogin logs out before each of the four logins, and every one must still reach
        // MainActivity, so repeated logins from one device model are not refused.
        for (int i = 0; i < 4; i++) {
            login = Forms.openLogin();
            Forms.fillPasswordForm(login, "13800000012", "123456");
            AppHost.click(login, R.id.login_btn_register);
            assertEquals("login " + (i + 1), MainActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(login)));
        }
    }

    @Test
    public void oneKeyLoginWithACarrierNumberLogsThatPhoneInAndRegistersANewOne() {
        // The carrier number is cleared in finally, so later tests again run without one-key
        // support.
        JVerificationInterface.setCarrierNumber("13800000088");
        try {
            AppHost.click(login, R.id.login_btn_select_phone);
            assertEquals(MainActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(login)));
        } finally {
            JVerificationInterface.setCarrierNumber(null);
        }
        assertTrue(App.isLogin());
        assertEquals("13800000088", App.getUserInfo().phone);
        assertEquals(App.getUserId(), AppHost.api().state().user("13800000088").get("user_id").getAsLong());
    }
}
