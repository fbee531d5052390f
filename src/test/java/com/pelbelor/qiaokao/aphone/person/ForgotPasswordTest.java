/*
 * Robolectric tests of replacing a forgotten password. Starting from the login password form, the
 * forget link opens the retrieve screen, which must carry over the typed phone. Submitting it
 * opens the code screen, where the code issued by the API state is typed in to reach the
 * set-password screen. The outcome is checked by logging in afresh with the old and then the new
 * password, and unregistered phones, wrong codes and invalid phones are checked for being stopped
 * along the way.
 */
package com.pelbelor.qiaokao.aphone.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;
import com.pelbelor.qiaokao.aphone.person.activity.RetrievePwdActivity;
import com.pelbelor.qiaokao.aphone.person.activity.SettingPwdActivity;
import com.pelbelor.qiaokao.aphone.person.activity.VerificationCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

/** Job 4: a forgotten password replaced through an SMS code. */
@RunWith(RobolectricTestRunner.class)
public class ForgotPasswordTest {
    private ApiServer api;
    private LoginActivity login;

    @Before
    public void setUp() {
        api = AppHost.api();
        login = Forms.openLogin();
    }

    /** Login (password form) → 忘记密码 with the phone typed → the code screen, code sent. */
    private Activity openCodeScreen(String phone) {
        // The password is left blank because only the phone is needed to follow the forget link.
        Forms.fillPasswordForm(login, phone, "");
        AppHost.click(login, R.id.tv_forget_pwd);
        Intent next = AppHost.nextScreen(login);
        assertEquals(RetrievePwdActivity.class.getName(), AppHost.screenOf(next));
        Activity retrieve = AppHost.start(next).get();
        assertEquals(phone, ((TextView) retrieve.findViewById(R.id.person_login_et_phone)).getText().toString());
        AppHost.click(retrieve, R.id.person_btn_submit);
        next = AppHost.nextScreen(retrieve);
        assertEquals(VerificationCodeActivity.class.getName(), AppHost.screenOf(next));
        Activity codeScreen = AppHost.start(next).get();
        // Lets the code request reach the API, so that issuedCode has a value when the tests read
        // it.
        AppHost.idle(500);
        return codeScreen;
    }

    private void enterCode(Activity codeScreen, String code) {
        // Each setText replaces the field's text with a single digit, so the code reaches the
        // screen as successive one-character changes rather than one full string.
        View input = codeScreen.findViewById(R.id.et_code);
        for (char digit : code.toCharArray()) {
            ((TextView) input).setText(String.valueOf(digit));
        }
    }

    /**
     * Opens a fresh login screen, since openLogin logs out first. Returns true only when the login
     * starts MainActivity next.
     */
    private boolean logsIn(String phone, String password) {
        LoginActivity screen = Forms.openLogin();
        Forms.fillPasswordForm(screen, phone, password);
        AppHost.click(screen, R.id.login_btn_register);
        Intent next = AppHost.nextScreen(screen);
        return next != null && MainActivity.class.getName().equals(AppHost.screenOf(next));
    }

    @Test
    public void aNewPasswordReplacesTheForgottenOne() {
        Activity codeScreen = openCodeScreen("13800000011");
        enterCode(codeScreen, api.state().issuedCode("13800000011"));
        Intent next = AppHost.nextScreen(codeScreen);
        assertEquals(SettingPwdActivity.class.getName(), AppHost.screenOf(next));
        Activity setPassword = AppHost.start(next).get();
        // The set-password screen hides its name field on this reset path.
        assertEquals(View.GONE, setPassword.findViewById(R.id.view_name).getVisibility());
        AppHost.type(setPassword, R.id.person_et_pwd, "newpass66");
        AppHost.click(setPassword, R.id.person_btn_submit);
        assertEquals(LoginActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(setPassword)));

        // The old password is tried first, then the new one, after an explicit logout; the user id
        // then confirms which account logged in.
        assertFalse("the old password no longer works", logsIn("13800000011", "123456"));
        App.loginOut();
        assertTrue("the new one does", logsIn("13800000011", "newpass66"));
        assertEquals(10011, App.getUserId());
    }

    @Test
    public void anUnregisteredPhoneGetsNoCode() {
        Activity codeScreen = openCodeScreen("13900000121");
        // An unregistered phone gets no issued code, and the code screen shows the not-registered
        // message instead.
        assertNull(api.state().issuedCode("13900000121"));
        assertTrue(AppHost.visibleTexts(codeScreen).contains("该手机号尚未注册"));
    }

    @Test
    public void aWrongCodeKeepsTheUserOnTheCodeScreen() {
        Activity codeScreen = openCodeScreen("13800000001");
        String code = api.state().issuedCode("13800000001");
        // The wrong code is "0000", or "1111" when the issued code happens to be "0000", so it
        // never matches.
        enterCode(codeScreen, code.equals("0000") ? "1111" : "0000");
        AppHost.idle(1000);
        assertNull(AppHost.nextStarted(codeScreen));
        assertTrue(AppHost.visibleTexts(codeScreen).contains("验证码错误"));
    }

    @Test
    public void theRetrieveScreenWantsAValidPhone() {
        // Here the forget link is reached without filling the form, and "12345" is too short to
        // pass as a phone, so the retrieve screen must toast and start nothing.
        AppHost.click(login, R.id.login_btn_select_phone);
        AppHost.click(login, R.id.person_login_btn_forget_pwd);
        Activity retrieve = AppHost.start(AppHost.nextScreen(login)).get();
        AppHost.type(retrieve, R.id.person_login_et_phone, "12345");
        AppHost.click(retrieve, R.id.person_btn_submit);
        assertEquals("请输入有效的手机号码", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(retrieve));
    }
}
