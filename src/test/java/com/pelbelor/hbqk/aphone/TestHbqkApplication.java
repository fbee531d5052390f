package com.pelbelor.hbqk.aphone;

import android.content.Context;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;

/**
 * The app's application for Robolectric, which starts it anew for every test in one JVM. The API
 * stand-in is up and the app's base URL points at it before the app starts, so no test reaches
 * out of this machine. The
 * process-wide default EventBus that App installs once per process, the eye shield's activity
 * tracker and FileProvider's roots are cleared first, and the
 * application info gets the native library folder that a device gives every app (Fresco's loader
 * reads it).
 */
public class TestHbqkApplication extends HbqkApplication {
    @Override
    protected void attachBaseContext(Context base) {
        try {
            // Static fields outlive the test that set them. Setting this one to null lets this
            // test's App install its default EventBus again.
            Field field = EventBus.class.getDeclaredField("defaultInstance");
            field.setAccessible(true);
            field.set(null, null);
            // So is the eye shield's count of started activities (each test's activities stay).
            field = com.pelbelor.eyeshield.EyeShieldManager.class.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
            // Starts the tracker in the background, as when no activity has started.
            field = com.pelbelor.eyeshield.EyeShieldManager.class.getDeclaredField("inBackground");
            field.setAccessible(true);
            field.set(null, true);
            // FileProvider keeps its roots per process, and each test gets another storage folder.
            field = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            field.setAccessible(true);
            ((java.util.Map<?, ?>) field.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // A missing field stops the application's start rather than leaving an earlier test's
            // state in place.
            throw new IllegalStateException(e);
        }
        // Only filled in when it is unset.
        if (base.getApplicationInfo().nativeLibraryDir == null) {
            base.getApplicationInfo().nativeLibraryDir = new java.io.File(base.getCacheDir(), "lib").getAbsolutePath();
        }
        com.pelbelor.qiaokao.aphone.AppHost.api();
        super.attachBaseContext(base);
    }
}
