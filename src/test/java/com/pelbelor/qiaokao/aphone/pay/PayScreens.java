package com.pelbelor.qiaokao.aphone.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.UserMemberEntity;

import org.robolectric.Shadows;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import zhl.common.oauth.TokenEntity;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;

/** Screen steps of the web pages and payment: sign-in, the me tab's entries, the page's JS calls. */
final class PayScreens {
    static final String PHONE = "13800000151";

    /** One token per phone for the whole JVM: the stand-in counts every token as a device. */
    private static final Map<String, TokenEntity> TOKENS = new HashMap<>();

    private PayScreens() {
    }

    /** The member row (balance, memberships) as the app loads it after a payment (code 121). */
    static void loadMemberInfo() throws Exception {
        Object[] member = new Object[1];
        Thread worker = new Thread(() -> member[0] = RequestManager.executeSync(RequestFactory.create(121, 1)).getData());
        worker.start();
        worker.join(10000);
        App.getUserInfo().memberInfo = (UserMemberEntity) member[0];
    }

    /** Opens the screen that this one started. */
    static Activity open(Activity from) {
        Intent next = AppHost.nextScreen(from);
        assertNotNull("a screen was started", next);
        Activity screen = AppHost.start(next).get();
        AppHost.idle(300);
        return screen;
    }

    /** The system web view under a host's web view (X5 falls back to one when its core is absent). */
    static WebView systemWebView(Activity host) {
        View view = host.findViewById(R.id.web_view);
        while (!(view instanceof WebView)) {
            view = ((ViewGroup) view).getChildAt(0);
        }
        return (WebView) view;
    }

    /** What the page reaches as window.zhlWebView. */
    static Object bridge(Activity host) {
        Object bridge = Shadows.shadowOf(systemWebView(host)).getJavascriptInterface("zhlWebView");
        assertNotNull("the page has its bridge", bridge);
        return bridge;
    }

    /** The page calls zhlWebView.method(args...). */
    static void js(Activity host, String method, Object... args) throws Exception {
        Object bridge = bridge(host);
        for (Method m : bridge.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length
                    && m.isAnnotationPresent(android.webkit.JavascriptInterface.class)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
                AppHost.idle(300);
                return;
            }
        }
        throw new AssertionError("the bridge has no " + method + " with " + args.length + " arguments");
    }

    /** The last URL (or javascript: call) the host's web view loaded. */
    static String lastLoaded(Activity host) {
        return Shadows.shadowOf(systemWebView(host)).getLastLoadedUrl();
    }

    /** Lets network replies and posted work run. */
    static void idle() {
        AppHost.idle(1500);
    }

    static void assertScreen(Class<?> screen, Activity activity) {
        assertEquals(screen, activity.getClass());
    }
}
