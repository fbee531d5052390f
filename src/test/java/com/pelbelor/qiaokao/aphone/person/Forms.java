package com.pelbelor.qiaokao.aphone.person;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.person.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Drives the account screens the way a person fills them in. */
final class Forms {
    private Forms() {
    }

    /** A logged-out app with the login screen's permissions granted, on the login screen. */
    static LoginActivity openLogin() {
        Application app = RuntimeEnvironment.getApplication();
        App.loginOut();
        Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        AppHost.idle(200);
        return login;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** A tap, and the moment after it (ButterKnife takes no second tap before the next frame). */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppHost.idle(50);
    }

    /** From the select page to the password form, filled in with the agreement accepted. */
    static void fillPasswordForm(LoginActivity login, String phone, String password) {
        click(login, R.id.login_btn_select_phone);
        click(login, R.id.iv_pwd);
        type(login, R.id.person_login_et_phone, phone);
        type(login, R.id.person_login_et_pwd, password);
        ((CheckBox) login.findViewById(R.id.box_login)).setChecked(true);
    }

    /** The screen this one opened, waiting up to six seconds for replies; null if none. */
    static Intent nextScreen(Activity a) {
        for (int i = 0; i < 60; i++) {
            Intent next = AppHost.nextStarted(a);
            if (next != null) {
                return next;
            }
            AppHost.idle(100);
        }
        return null;
    }

    static String screenOf(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
