package com.pelbelor.qiaokao.aphone.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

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
    /**
     * Test helpers only: the constructor is private so the class is never instantiated.
     */
    private Screens() {
    }

    /** Signs a seeded user in with the password as the password login does, then stores the user. */
    static void signIn(ApiServer api, String phone, String password) {
        // A refused login throws here, so a test never goes on as a guest and fails later at a
        // point far from the cause.
        if (!App.loginOauth(RuntimeEnvironment.getApplication(), phone, password, new ApiRequest<>(), false).getData()) {
            throw new IllegalStateException("sign-in failed for " + phone);
        }
        // The user is read from the server state for this phone, so the app's stored id and phone
        // match what the server seeded.
        App.loginUser(new Gson().fromJson(api.state().user(phone), UserEntity.class));
    }

    /**
     * Hands an intent to the instance of its screen further down the stack, as the system does
     * when the manifest (singleTask) or the intent (CLEAR_TOP + SINGLE_TOP) asks for it; fails if
     * neither does, because a new instance would start instead.
     */
    static void deliverToExisting(ActivityController<? extends Activity> existing, Intent intent) {
        // The intent must name the class of the existing screen; otherwise newIntent would reach a
        // screen the system would never give it to.
        assertEquals(existing.get().getClass().getName(), AppHost.screenOf(intent));
        // Both flags are needed: CLEAR_TOP alone recreates a standard screen instead of calling
        // onNewIntent.
        int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        try {
            ActivityInfo info = existing.get().getPackageManager().getActivityInfo(intent.getComponent(), 0);
            assertTrue("the screen is not reopened but started anew",
                    info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || (intent.getFlags() & flags) == flags);
        } catch (PackageManager.NameNotFoundException e) {
            // The intent's component is not in the manifest; reported as a failed assertion rather
            // than an error.
            throw new AssertionError(e);
        }
        existing.newIntent(intent);
    }
}
