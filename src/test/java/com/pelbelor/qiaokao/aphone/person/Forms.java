package com.pelbelor.qiaokao.aphone.person;

import android.app.Application;
import android.widget.CheckBox;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Drives the account screens the way a person fills them in. */
public final class Forms {
    private Forms() {
    }

    /** A logged-out app with the login screen's permissions granted, on the login screen. */
    public static LoginActivity openLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Logs out first so every call starts without a session, even mid-test.
        App.loginOut();
        // Granted before the screen is built, so it never stops to ask.
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // 200 ms lets the screen's posted start-up work run.
        AppHost.idle(200);
        return login;
    }

    /** From the select page to the password form, filled in with the agreement accepted. */
    public static void fillPasswordForm(LoginActivity login, String phone, String password) {
        AppHost.click(login, R.id.login_btn_select_phone);
        AppHost.click(login, R.id.iv_pwd);
        AppHost.type(login, R.id.person_login_et_phone, phone);
        AppHost.type(login, R.id.person_login_et_pwd, password);
        ((CheckBox) login.findViewById(R.id.box_login)).setChecked(true);
    }
}
