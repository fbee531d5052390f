/*
 * Checks the change-password screen reached from account settings. A successful change returns to
 * the account screen, which, once handed the result, signs out and opens login. The test then
 * tries both passwords through the same OAuth login the app uses and expects only the new one to
 * work. An empty, too short or wrong old password each shows its own toast and leaves both the
 * sign-in and the old password in place.
 */
package com.pelbelor.qiaokao.aphone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.activity.AccountSettingActivity;
import com.pelbelor.qiaokao.aphone.me.activity.ModifyPwdActivity;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import apistub.ApiServer;

@RunWith(RobolectricTestRunner.class)
public class ModifyPasswordTest {
    private ApiServer api;

    @Before
    public void setUp() {
        api = AppHost.api();
        App.loginOut();
    }

    /**
     * As in the change-phone flow, asserts the intent's target before building ModifyPwdActivity
     * from it.
     */
    private ModifyPwdActivity openModifyPwd(ActivityController<AccountSettingActivity> account) {
        AppHost.idle(300);
        AppHost.click(account.get(), R.id.view_modify_pwd);
        Intent next = AppHost.nextScreen(account.get());
        assertEquals(ModifyPwdActivity.class.getName(), AppHost.screenOf(next));
        return Robolectric.buildActivity(ModifyPwdActivity.class, next).setup().get();
    }

    /**
     * Returns the login's getData() flag, true for a phone and password pair the server accepts;
     * the shared sign-in helper throws on the same flag.
     */
    private static boolean passwordWorks(String phone, String password) {
        return App.loginOauth(RuntimeEnvironment.getApplication(), phone, password, new ApiRequest<>(), false).getData();
    }

    @Test
    public void aNewPasswordSignsOutAndThenWorks() {
        Screens.signIn(api, "13800000023", "123456");
        ActivityController<AccountSettingActivity> account = Robolectric.buildActivity(AccountSettingActivity.class).setup();
        ModifyPwdActivity modify = openModifyPwd(account);
        AppHost.type(modify, R.id.person_et_pwd_old, "123456");
        AppHost.type(modify, R.id.person_et_pwd_new, "abc12345");
        AppHost.click(modify, R.id.person_btn_submit);

        Intent done = AppHost.nextScreen(modify);
        assertEquals(AccountSettingActivity.class.getName(), AppHost.screenOf(done));
        // The existing account screen must be singleTask, or be reached with CLEAR_TOP and
        // SINGLE_TOP, for this hand-over to pass.
        Screens.deliverToExisting(account, done);
        assertEquals(LoginActivity.class.getName(), AppHost.screenOf(AppHost.nextScreen(account.get())));
        assertFalse(App.isLogin());

        // These logins run after sign-out, so they test the password the server now holds, not the
        // old session.
        assertFalse(passwordWorks("13800000023", "123456"));
        assertTrue(passwordWorks("13800000023", "abc12345"));
    }

    @Test
    public void emptyShortOrWrongPasswordsChangeNothing() {
        Screens.signIn(api, "13800000027", "123456");
        ModifyPwdActivity modify = openModifyPwd(Robolectric.buildActivity(AccountSettingActivity.class).setup());

        // Empty is checked before length: nothing typed gives the empty toast, and abc12, five
        // characters, gives the length toast.
        AppHost.click(modify, R.id.person_btn_submit);
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        AppHost.type(modify, R.id.person_et_pwd_old, "123456");
        AppHost.type(modify, R.id.person_et_pwd_new, "abc12");
        AppHost.click(modify, R.id.person_btn_submit);
        assertEquals("密码长度不能少于6位", ShadowToast.getTextOfLatestToast());

        // A wrong old password with a valid new one is answered only after the idle; nothing
        // starts and 123456 still signs in.
        AppHost.type(modify, R.id.person_et_pwd_old, "654321");
        AppHost.type(modify, R.id.person_et_pwd_new, "abc12345");
        AppHost.click(modify, R.id.person_btn_submit);
        AppHost.idle(800);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(AppHost.nextStarted(modify));
        assertTrue(App.isLogin());
        assertTrue(passwordWorks("13800000027", "123456"));
    }
}
