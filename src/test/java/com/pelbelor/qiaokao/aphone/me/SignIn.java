package com.pelbelor.qiaokao.aphone.me;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;

/** Signs the seeded user in through the app's own password login, as LoginActivity's task does. */
final class SignIn {
    static final String PHONE = "13800000001";
    static final String PASSWORD = "123456";

    private SignIn() {
    }

    /**
     * ButterKnife ignores a click until a runnable it posted after the previous click has run; a
     * test that ends right after a click leaves that runnable behind in the old main looper.
     */
    static void allowClicks() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static UserEntity seededUser() {
        allowClicks();
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Response2> profile = new AtomicReference<>();
        AtomicReference<Response2<Boolean>> login = new AtomicReference<>();
        run(() -> login.set(App.loginOauth(app, PHONE, PASSWORD, new ApiRequest<>(), false)));
        assertTrue("password login works", Boolean.TRUE.equals(login.get().getData()));
        run(() -> profile.set(RequestManager.executeSync(RequestFactory.create(18))));
        UserEntity user = (UserEntity) profile.get().getData();
        App.loginUser(user);
        return user;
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
