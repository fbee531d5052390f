/*
 * Walks the change-phone flow from the account settings screen against the API server, reading the
 * codes it issued from its state. After sign-in, the user proves who they are either with the
 * password on CheckPwdActivity or with a code sent to the current phone. They then enter a new
 * phone on RetrievePwdActivity and confirm a code sent to it on VerificationCodeActivity. The
 * tests check the server's user records, the stored user info and the sign-out that follows
 * success. They also check that a wrong password or code, the same phone or a phone already in use
 * stops the flow.
 */
package com.pelbelor.qiaokao.aphone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.me.activity.AccountSettingActivity;
import com.pelbelor.qiaokao.aphone.me.activity.ChangePhoneActivity;
import com.pelbelor.qiaokao.aphone.me.activity.CheckPwdActivity;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;
import com.pelbelor.qiaokao.aphone.person.activity.RetrievePwdActivity;
import com.pelbelor.qiaokao.aphone.person.activity.VerificationCodeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneTest {
    private ApiServer api;

    @Before
    public void setUp() {
        api = AppHost.api();
        // Each test starts signed out, so no sign-in from an earlier test carries over.
        App.loginOut();
    }

    /**
     * Asserts that the intent targets the expected screen before building that activity from it,
     * so each step works on the screen the app actually chose.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), AppHost.screenOf(intent));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the code digit by digit into the code boxes, as the keyboard does. */
    private static void enterCode(Activity screen, String code) {
        // Each digit replaces the box's text in its own setText call, so a four-digit code arrives
        // as four separate text changes, not one.
        for (char c : code.toCharArray()) {
            ((EditText) screen.findViewById(R.id.et_code)).setText(String.valueOf(c));
        }
    }

    private ChangePhoneActivity openChangePhone(ActivityController<AccountSettingActivity> account) {
        AppHost.idle(300);
        AppHost.click(account.get(), R.id.view_modify_phone);
        return open(ChangePhoneActivity.class, AppHost.nextScreen(account.get()));
    }

    private RetrievePwdActivity newPhoneEntryAfterPassword(ChangePhoneActivity change) {
        AppHost.click(change, R.id.tv_change_phone_by_pwd);
        CheckPwdActivity check = open(CheckPwdActivity.class, AppHost.nextScreen(change));
        // 123456 is the password every test here signs in with, so this check passes.
        AppHost.type(check, R.id.person_et_pwd_old, "123456");
        AppHost.click(check, R.id.person_btn_submit);
        return open(RetrievePwdActivity.class, AppHost.nextScreen(check));
    }

    private VerificationCodeActivity codeForNewPhone(RetrievePwdActivity entry, String phone) {
        AppHost.type(entry, R.id.person_login_et_phone, phone);
        AppHost.click(entry, R.id.person_btn_submit);
        VerificationCodeActivity verify = open(VerificationCodeActivity.class, AppHost.nextScreen(entry));
        // The pause comes before any test reads issuedCode for this phone, so the code request has
        // had time to run.
        AppHost.idle(500);
        return verify;
    }

    @Test
    public void changingThePhoneWithThePasswordMovesTheAccountToTheNewPhone() {
        Screens.signIn(api, "13800000022", "123456");
        ActivityController<AccountSettingActivity> account = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        ChangePhoneActivity change = openChangePhone(account);
        // Unlike the masked row on the account screen, the change screen shows the full current
        // phone.
        assertEquals("13800000022", ((TextView) change.findViewById(R.id.tv_phone)).getText().toString());

        VerificationCodeActivity verify = codeForNewPhone(newPhoneEntryAfterPassword(change), "13900000222");
        // The code is looked up under the new phone, the number the flow sent it to.
        String code = api.state().issuedCode("13900000222");
        assertNotNull("the new phone got a code", code);
        enterCode(verify, code);

        Intent done = AppHost.nextScreen(verify);
        assertEquals(AccountSettingActivity.class.getName(), AppHost.screenOf(done));
        // The account keeps user id 10022 but now sits under the new phone; the old phone no
        // longer has a user record.
        assertEquals("13900000222", App.getUserInfo().phone);
        assertEquals(10022, api.state().user("13900000222").get("user_id").getAsLong());
        assertNull(api.state().user("13800000022"));

        // The account screen below takes the result, signs out and opens the login screen.
        Screens.deliverToExisting(account, done);
        assertEquals(LoginActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(account.get())));
        assertFalse(App.isLogin());
    }

    @Test
    public void changingByCodeFirstChecksACodeSentToTheCurrentPhone() {
        Screens.signIn(api, "13800000026", "123456");
        ChangePhoneActivity change = openChangePhone(Robolectric.buildActivity(AccountSettingActivity.class).setup());
        AppHost.click(change, R.id.tv_change_phone_by_code);
        VerificationCodeActivity verify = open(VerificationCodeActivity.class, AppHost.nextScreen(change));
        AppHost.idle(500);
        // On this path the code goes to the current phone, not to a new one.
        String code = api.state().issuedCode("13800000026");
        assertNotNull("the current phone got a code", code);

        // The wrong code is built to differ from the real one: 0000, or 1111 when the real code is
        // 0000.
        enterCode(verify, code.equals("0000") ? "1111" : "0000");
        AppHost.idle(800);
        assertNull("a wrong code stops here", AppHost.nextStarted(verify));
        // The wrong-code message appears as the screen's title rather than as a toast.
        assertEquals("验证码错误", ((TextView) verify.findViewById(R.id.plat_tv_title)).getText().toString());

        EditText input = (EditText) verify.findViewById(R.id.et_code);
        // Four delete key presses clear the four digits typed above before the right code goes in.
        for (int i = 0; i < 4; i++) {
            input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        }
        enterCode(verify, code);
        RetrievePwdActivity entry = open(RetrievePwdActivity.class, AppHost.nextScreen(verify));
        // The new-phone entry reuses RetrievePwdActivity, here titled for changing the phone.
        assertEquals("更换手机号", ((TextView) entry.findViewById(R.id.plat_tv_title)).getText().toString());
    }

    @Test
    public void aWrongOrShortPasswordDoesNotGoOn() {
        Screens.signIn(api, "13800000026", "123456");
        ChangePhoneActivity change = openChangePhone(Robolectric.buildActivity(AccountSettingActivity.class).setup());
        AppHost.click(change, R.id.tv_change_phone_by_pwd);
        CheckPwdActivity check = open(CheckPwdActivity.class, AppHost.nextScreen(change));

        // The checks run in order: empty first, then fewer than six characters (12345 has five);
        // 654321 passes both and fails only as a wrong password.
        AppHost.click(check, R.id.person_btn_submit);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        AppHost.type(check, R.id.person_et_pwd_old, "12345");
        AppHost.click(check, R.id.person_btn_submit);
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());
        AppHost.type(check, R.id.person_et_pwd_old, "654321");
        AppHost.click(check, R.id.person_btn_submit);
        AppHost.idle(800);
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // No screen follows a failed password check.
        assertNull(AppHost.nextStarted(check));
    }

    @Test
    public void theNewPhoneMustDifferAndBeFree() {
        Screens.signIn(api, "13800000026", "123456");
        ChangePhoneActivity change = openChangePhone(Robolectric.buildActivity(AccountSettingActivity.class).setup());
        RetrievePwdActivity entry = newPhoneEntryAfterPassword(change);

        // A new phone equal to the current one is refused at once, before any code step.
        AppHost.type(entry, R.id.person_login_et_phone, "13800000026");
        AppHost.click(entry, R.id.person_btn_submit);
        assertEquals("新手机号不能与当前手机号相同", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(entry));

        // A phone another account uses gets a code, but the change is refused.
        VerificationCodeActivity verify = codeForNewPhone(entry, "13800000027");
        enterCode(verify, api.state().issuedCode("13800000027"));
        AppHost.idle(1000);
        // After the refusal, the stored phone, the server record under the old phone with id 10026
        // and the sign-in all stay as they were.
        assertEquals("更换手机号失败", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(verify));
        assertEquals("13800000026", App.getUserInfo().phone);
        assertEquals(10026, api.state().user("13800000026").get("user_id").getAsLong());
        assertTrue(App.isLogin());
    }
}
