/*
 * Robolectric tests of registration as a user drives it from the login screen, with the stub API
 * standing in for the server. setUp builds a fresh login screen before each test, and every flow
 * starts from it with the same two clicks. verifyPhone carries a number through the register
 * screen to the password screen and is shared by the two tests that need that screen; the other
 * two stop earlier to check the refusal toasts. The server side is checked through api.state(),
 * which holds the codes issued per phone and the user records stored.
 */
package com.pelbelor.qiaokao.aphone.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;
import com.pelbelor.qiaokao.aphone.person.activity.RegisterActivity;
import com.pelbelor.qiaokao.aphone.person.activity.SettingPwdActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

/** Job 3: registering with phone, SMS code, name and password. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    /**
     * The stub server's handle; its state() gives the code issued to each phone and the stored
     * user records, so tests can type the real code and check what was saved.
     */
    private ApiServer api;
    private LoginActivity login;

    @Before
    public void setUp() {
        api = AppHost.api();
        login = Forms.openLogin();
    }

    /** Login → 注册 → the code sent to the phone, checked; returns the password screen. */
    private Activity verifyPhone(String phone) {
        // The phone tab is selected before 注册 is clicked, the same two steps every test here
        // starts with.
        AppHost.click(login, R.id.login_btn_select_phone);
        AppHost.click(login, R.id.person_login_btn_register);
        // nextScreen gives the intent the click fired, so its target can be asserted before start
        // builds the activity from it.
        Intent next = AppHost.nextScreen(login);
        assertEquals(RegisterActivity.class.getName(), AppHost.screenOf(next));
        Activity register = AppHost.start(next).get();
        AppHost.type(register, R.id.person_login_et_phone, phone);
        AppHost.click(register, R.id.person_login_tv_get_code);
        // The wait lets the code request reach the stub and its reply be handled before the issued
        // code is looked up.
        AppHost.idle(500);
        // The code is read back from the stub for this phone, so the test never depends on a fixed
        // value.
        AppHost.type(register, R.id.person_login_et_code, api.state().issuedCode(phone));
        AppHost.click(register, R.id.person_btn_submit);
        next = AppHost.nextScreen(register);
        assertEquals(SettingPwdActivity.class.getName(), AppHost.screenOf(next));
        return AppHost.start(next).get();
    }

    @Test
    public void aNewUserRegistersAndLogsInWithTheNewPassword() {
        // Each test uses its own unregistered number, so the stub's record for one never affects
        // another.
        Activity setPassword = verifyPhone("13900000111");
        assertEquals(View.VISIBLE, setPassword.findViewById(R.id.view_name).getVisibility());
        AppHost.type(setPassword, R.id.person_register_et_name, "新同学");
        AppHost.type(setPassword, R.id.person_et_pwd, "abc12345");
        AppHost.click(setPassword, R.id.person_btn_submit);
        Intent next = AppHost.nextScreen(setPassword);
        assertEquals(LoginActivity.class.getName(), AppHost.screenOf(next));
        // The name typed on the password screen must be stored by the stub as real_name before any
        // login is tried.
        assertEquals("新同学", api.state().user("13900000111").get("real_name").getAsString());

        LoginActivity again = (LoginActivity) AppHost.start(next).get();
        // The wait lets the reopened login screen settle before its form is filled.
        AppHost.idle(200);
        Forms.fillPasswordForm(again, "13900000111", "abc12345");
        AppHost.click(again, R.id.login_btn_register);
        assertEquals(MainActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(again)));
        // The app's global login flag and cached user info must both reflect the new account once
        // MainActivity is reached.
        assertTrue(App.isLogin());
        assertEquals("新同学", App.getUserInfo().real_name);
    }

    @Test
    public void aRegisteredPhoneGetsNoRegisterCode() {
        AppHost.click(login, R.id.login_btn_select_phone);
        AppHost.click(login, R.id.person_login_btn_register);
        Activity register = AppHost.start(AppHost.nextScreen(login)).get();
        // This number is already known to the stub, so the code request is refused with a toast
        // and no code is used.
        AppHost.type(register, R.id.person_login_et_phone, "13800000001");
        AppHost.click(register, R.id.person_login_tv_get_code);
        AppHost.idle(500);
        assertEquals("该手机号已注册，请直接登录", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aWrongCodeIsRefused() {
        AppHost.click(login, R.id.login_btn_select_phone);
        AppHost.click(login, R.id.person_login_btn_register);
        Activity register = AppHost.start(AppHost.nextScreen(login)).get();
        AppHost.type(register, R.id.person_login_et_phone, "13900000112");
        AppHost.click(register, R.id.person_login_tv_get_code);
        AppHost.idle(500);
        String code = api.state().issuedCode("13900000112");
        assertNotNull(code);
        // Types a code sure to differ from the issued one: "0000" unless that was issued, then
        // "1111"; an issued "4821" gives "0000".
        AppHost.type(register, R.id.person_login_et_code, code.equals("0000") ? "1111" : "0000");
        AppHost.click(register, R.id.person_btn_submit);
        AppHost.idle(1000);
        // A null next screen after a second's wait means the wrong code left the user on the
        // register screen.
        assertNull(AppHost.nextStarted(register));
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theNameAndAPasswordOfSixCharactersAreRequired() {
        Activity setPassword = verifyPhone("13900000113");
        AppHost.type(setPassword, R.id.person_register_et_name, "新同学");
        // Five characters is one short, so submit is disabled, yet a click must still bring up the
        // length message.
        AppHost.type(setPassword, R.id.person_et_pwd, "abc12");
        assertTrue(!setPassword.findViewById(R.id.person_btn_submit).isEnabled());
        AppHost.click(setPassword, R.id.person_btn_submit);
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());

        // The name is cleared while the password becomes a valid six characters, so only the name
        // check can fail.
        AppHost.type(setPassword, R.id.person_register_et_name, "");
        AppHost.type(setPassword, R.id.person_et_pwd, "abc123");
        AppHost.click(setPassword, R.id.person_btn_submit);
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        AppHost.idle(500);
        assertNull(AppHost.nextStarted(setPassword));
        // Neither refused submit may open a screen or put password_md5 on the stub's record for
        // this phone.
        assertTrue(!api.state().user("13900000113").has("password_md5"));
    }
}
