package com.pelbelor.qiaokao.aphone.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;

import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import zhl.common.oauth.TokenEntity;

/** Screen steps of the web pages and payment: sign-in, the me tab's entries, the page's JS calls, the card scanner. */
final class PayScreens {
    static final String PHONE = "13800000151";

    /** One token per phone for the whole JVM: the stand-in counts every token as a device. */
    private static final Map<String, TokenEntity> TOKENS = new HashMap<>();

    private PayScreens() {
    }

    /** The back camera, whose shot is the picture held up to it (Robolectric's gives an empty one). */
    @Implements(Camera.class)
    public static class CardCamera extends ShadowCamera {
        static byte[] picture;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(picture, null);
        }
    }

    /**
     * A web view whose page stays its page while javascript: calls run in it, as on a device
     * (Robolectric's takes each call for the page).
     */
    @Implements(WebView.class)
    public static class PageWebView extends ShadowWebView {
        private String page;

        @Implementation
        @Override
        protected void loadUrl(String url, Map<String, String> headers) {
            super.loadUrl(url, headers);
            if (!url.startsWith("javascript:")) {
                page = url;
            }
        }

        @Implementation
        @Override
        protected String getUrl() {
            return page != null ? page : super.getUrl();
        }
    }

    /** A photo (JPEG) of a card of one colour. */
    static byte[] cardPicture(int color) {
        Bitmap card = Bitmap.createBitmap(172, 108, Bitmap.Config.ARGB_8888);
        card.eraseColor(color);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        card.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        return jpeg.toByteArray();
    }

    /** The page opens the card scanner; its preview shows, the picture is held up to it and shot. */
    static Activity scanCard(Activity page, byte[] picture) throws Exception {
        js(page, "openAnyActivity", (Object) new String[]{"me.activity.MemberCardActivity"});
        Activity scanner = open(page);
        SurfaceView preview = scanner.findViewById(R.id.cv_camera);
        SurfaceHolder holder = preview.getHolder();
        for (SurfaceHolder.Callback callback : Shadows.shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
            callback.surfaceChanged(holder, 0, 720, 1280);
        }
        shoot(scanner, picture);
        return scanner;
    }

    static void shoot(Activity scanner, byte[] picture) {
        CardCamera.picture = picture;
        AppHost.click(scanner, R.id.bt_take_photo);
        idle();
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
