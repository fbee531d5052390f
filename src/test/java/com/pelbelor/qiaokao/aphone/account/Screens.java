package com.pelbelor.qiaokao.aphone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import apistub.ApiServer;

/** Small steps the account tests share: a signed-in start, typing, and waiting for the next screen. */
final class Screens {
    private Screens() {
    }

    /** Signs a seeded user in with the password as the password login does, then stores the user. */
    static void signIn(ApiServer api, String phone, String password) {
        if (!App.loginOauth(RuntimeEnvironment.getApplication(), phone, password, new ApiRequest<>(), false).getData()) {
            throw new IllegalStateException("sign-in failed for " + phone);
        }
        App.loginUser(new Gson().fromJson(api.state().user(phone), UserEntity.class));
    }

    /**
     * Taps a view and lets the frame pass: the screens' ButterKnife listeners take one tap per
     * frame, so a second tap in the same frame would be dropped.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        AppHost.idle(100);
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Waits up to 6 s for the screen to start another one; null if it did not. */
    static Intent next(Activity activity) {
        for (int i = 0; i < 60; i++) {
            Intent next = AppHost.nextStarted(activity);
            if (next != null) {
                return next;
            }
            AppHost.idle(100);
        }
        return null;
    }

    /**
     * Hands an intent to the instance of its screen further down the stack, as the system does
     * when the manifest (singleTask) or the intent (CLEAR_TOP + SINGLE_TOP) asks for it; fails if
     * neither does, because a new instance would start instead.
     */
    static void deliverToExisting(ActivityController<? extends Activity> existing, Intent intent) {
        assertEquals(existing.get().getClass().getName(), screenOf(intent));
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        try {
            ActivityInfo info = existing.get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            assertTrue("the screen is not reopened but started anew",
                    info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & flags) == flags);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
        existing.newIntent(intent);
    }

    static String screenOf(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }
}
