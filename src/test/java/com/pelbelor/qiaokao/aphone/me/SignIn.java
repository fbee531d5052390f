package com.pelbelor.qiaokao.aphone.me;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.me.fragment.MeFragment;

import org.robolectric.Robolectric;

/** Signs the seeded user in through the app's own password login, as LoginActivity's task does. */
final class SignIn {
    static final String PHONE = "13800000001";

    private SignIn() {
    }

    static UserEntity seededUser() {
        return AppHost.signIn(PHONE);
    }

    /** Opens the main screen, goes to the me tab, taps one of its rows and opens the screen it starts. */
    static Activity openFromMeTab(int row) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppHost.idle(800);
        main.findViewById(R.id.tab_me).performClick();
        AppHost.idle(1200);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MeFragment) {
                f.getView().findViewById(row).performClick();
            }
        }
        Activity screen = AppHost.start(AppHost.nextScreen(main)).get();
        AppHost.idle(500);
        return screen;
    }
}
