package com.pelbelor.qiaokao.aphone.core;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenStore;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;

/** Steps shared by the core tests: their own seeded user, the main screen, started services. */
final class Core {
    /** The first login's token: later tests put it back, as the stand-in limits devices per user. */
    private static TokenEntity token;

    private Core() {
    }

    static void signIn() {
        AppHost.api();
        App.loginOut();
        Application app = RuntimeEnvironment.getApplication();
        if (token == null) {
            AtomicReference<Response2<Boolean>> login = new AtomicReference<>();
            run(() -> login.set(App.loginOauth(app, "13800000040", "123456", new ApiRequest<>(), false)));
            assertTrue("password login works", Boolean.TRUE.equals(login.get().getData()));
            token = App.getToken();
        } else {
            try {
                TokenStore.getInstance(app).save(token);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            OauthApplicationLike.TokenHolder.saveToken(app, true, token);
        }
        AtomicReference<Response2> profile = new AtomicReference<>();
        run(() -> profile.set(RequestManager.executeSync(RequestFactory.create(18))));
        App.loginUser((UserEntity) profile.get().getData());
    }

    static ActivityController<MainActivity> openMain() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AppHost.idle(800);
        return main;
    }

    /** Runs the services the app started, as the system would: the update check, the eye alarm. */
    static void runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        int id = 1;
        while ((intent = Shadows.shadowOf(app).getNextStartedService()) != null) {
            try {
                Class<? extends Service> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(type, intent).create().startCommand(0, id++);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void run(Runnable work) {
        Thread worker = new Thread(work);
        worker.start();
        try {
            worker.join(10000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
