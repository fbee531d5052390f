package com.pelbelor.qiaokao.aphone.assistant;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.oauth.TokenEntity;
import zhl.common.oauth.TokenStore;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;

/**
 * The assistant tests' pupil (seeded in assistant-seed.json), signed in through the app's own
 * password login once per JVM; later tests put the same token back, as the stand-in counts every
 * token as a device.
 */
final class Pupil {
    private static TokenEntity token;

    private Pupil() {
    }

    static UserEntity signIn() {
        AppHost.api();
        App.loginOut();
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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

    /** Lays a view out on a phone-sized screen, so lists bind their rows. */
    static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    /** The first shown text view under root whose text is text, or null. */
    static TextView find(View root, String text) {
        return find(root, text, false);
    }

    /** The first shown text view under root whose text holds text, or null. */
    static TextView holding(View root, String text) {
        return find(root, text, true);
    }

    private static TextView find(View root, String text, boolean part) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        String shown = root instanceof TextView ? ((TextView) root).getText().toString() : null;
        if (shown != null && (part ? shown.contains(text) : shown.equals(text))) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text, part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the view showing text, or the nearest parent that takes taps. */
    static void tap(View root, String text) {
        layOut(root);
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        AppHost.idle(300);
    }
}
