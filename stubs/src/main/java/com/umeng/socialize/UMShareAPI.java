/*
 * Stand-in for UMeng Share (com.umeng.socialize.UMShareAPI), not served by the registry.
 * Third-party sign-in goes through the platform's own app (QQ, WeChat...), which this device does
 * not have: isInstall answers false and getPlatformInfo reports onError, on the main thread, as the
 * real SDK does when the app is missing. A test can stand in for a platform app with
 * setTestProfile: that platform then counts as installed and getPlatformInfo completes with the
 * given profile.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** Action code passed to UMAuthListener for a profile request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> TEST_PROFILES =
            new EnumMap<SHARE_MEDIA, Map<String, String>>(SHARE_MEDIA.class);

    private UMShareConfig config = new UMShareConfig();

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** Test hook: pretend the platform's app is installed and signs in with this profile; null removes it. */
    public static void setTestProfile(SHARE_MEDIA platform, Map<String, String> profile) {
        synchronized (TEST_PROFILES) {
            if (profile == null) {
                TEST_PROFILES.remove(platform);
            } else {
                TEST_PROFILES.put(platform, new HashMap<String, String>(profile));
            }
        }
    }

    static Map<String, String> testProfile(SHARE_MEDIA platform) {
        synchronized (TEST_PROFILES) {
            Map<String, String> profile = TEST_PROFILES.get(platform);
            return profile == null ? null : new HashMap<String, String>(profile);
        }
    }

    public void setShareConfig(UMShareConfig config) {
        if (config != null) {
            this.config = config;
        }
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return testProfile(platform) != null;
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        final Map<String, String> profile = testProfile(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile != null) {
                    listener.onComplete(platform, ACTION_GET_PROFILE, profile);
                } else {
                    listener.onError(platform, ACTION_GET_PROFILE,
                            new Throwable("The " + platform + " app is not installed on this device"));
                }
            }
        });
    }

    /** Results of the platform apps' activities; none are started here, so there is nothing to route. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void release() {
    }
}
