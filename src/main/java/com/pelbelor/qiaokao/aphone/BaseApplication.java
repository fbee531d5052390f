/*
 * Base of the application-like class. onCreate saves the real Application in a static field, then
 * applies a stored environment override and starts crash reporting and the eye-shield activity
 * callbacks. The static helpers read screen size, resource ids, the app name and the status bar
 * height through that field, so they work only after onCreate has run. getResources pins the font
 * scale to 1, and the memory callbacks are passed on to Glide.
 */
package com.pelbelor.qiaokao.aphone;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.tencent.bugly.crashreport.CrashReport;
import com.pelbelor.eyeshield.EyeShieldManager;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;

import zhl.common.oauth.OauthApplicationLike;
import zhl.common.utils.EnvConfig;

public class BaseApplication extends OauthApplicationLike {
    private static Application instance;

    public BaseApplication(Application application, int applicationFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, applicationFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the init steps because initEye and all the static helpers read instance.
        instance = getApplication();
        // 切换环境初始化
        initAppType();
        initBugly();
        initEye();
    }

    private void initEye() {
        instance.registerActivityLifecycleCallbacks(EyeShieldManager.getInstance().setApplication(instance));
    }

    public static Application get() {
        return instance;
    }

    /**
     * Like the other static helpers, this fails on a null instance if called before onCreate.
     */
    public static int getScreenWidth() {
        return instance.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return instance.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * getIdentifier returns 0 when no drawable has that name.
     */
    public static int getDrawableIdByName(String drawableName) {
        return instance.getResources().getIdentifier(drawableName, "drawable", instance.getPackageName());
    }

    public static String getAppName() {
        return instance.getResources().getString(R.string.app_name);
    }

    public static int getStatusBarHeight() {
        Resources resources = instance.getResources();
        // Asks the platform's own resources by name; the height stays 0 when no such dimension
        // exists.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = resources.getDimensionPixelSize(resourceId);
        }
        return height;
    }

    private void initLeakCanary() {
    }

    private void initBugly() {
        CrashReport.initCrashReport(getApplication().getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * A stored environment (type non-zero with its URL) replaces the default one; the URL goes
     * into the test field of that type.
     */
    private void initAppType() {

        // Type 3 fills invokeTestUrl, 2 fills betaTestUrl and 1 fills onlineTestUrl. Any other
        // non-zero type still sets appType but stores no URL. Example: a stored type 2 with a URL
        // gives appType 2 and betaTestUrl set to that URL.
        if (EnvConfig.canSwitchEnv) {

            int appType = AppPrefs.getAppType(get().getApplicationContext());
            String webUrl = AppPrefs.getWebUrl(get().getApplicationContext());
            if (appType != 0 && !TextUtils.isEmpty(webUrl)) {
                EnvConfig.appType = appType;
                if (appType == 3) {
                    EnvConfig.invokeTestUrl = webUrl;
                } else if (appType == 2) {
                    EnvConfig.betaTestUrl = webUrl;
                } else if (appType == 1) {
                    EnvConfig.onlineTestUrl = webUrl;
                }
            }

        }
    }

    /**
     * Resets a font scale other than 1 (for example 1.3) back to 1, so the system font size does
     * not resize the app's text; the configuration is updated only when it differs.
     */
    @Override
    public Resources getResources(Resources res) {
        Configuration configuration = res.getConfiguration();
        if (configuration.fontScale != 1) {
            configuration.fontScale = 1;
            res.updateConfiguration(configuration, res.getDisplayMetrics());
        }
        return res;
    }

    // 内存管理
    @Override
    public void onTrimMemory(int level) {
        // Passes the same trim level to Glide so it can drop cached images to match.
        super.onTrimMemory(level);
        Glide.get(getApplication()).trimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Clears Glide's whole memory cache when the system reports low memory.
        Glide.get(getApplication()).clearMemory();
    }

}
