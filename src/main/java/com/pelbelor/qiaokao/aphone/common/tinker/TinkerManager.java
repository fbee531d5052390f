/*
 * Holds process-wide Tinker setup: the ApplicationLike, a default uncaught-exception handler
 * installed once, and a single Tinker install. Both install methods share the installed flag, so
 * only the first call has any effect. installWithCallbacks wraps the install in TinkerFixUtil's
 * load-error counter. It increments the counter before the install and checks it afterwards, so
 * repeated startups that never reset or decrement it end with the patch cleaned.
 */
package com.pelbelor.qiaokao.aphone.common.tinker;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.lib.util.UpgradePatchRetry;
import com.pelbelor.qiaokao.aphone.common.service.ZHLTinkerResultService;

public class TinkerManager {
    private static final String TAG = "Tinker.TinkerManager";

    /**
     * Must be set before setUpgradeRetryEnabled, which calls getApplication() on it.
     */
    private static ApplicationLike applicationLike = null;
    // whether tinker is installed
    private static boolean installed = false;
    // uncaught Handler
    private static TinkerUncaughtHandler uncaughtHandler = null;

    public static void setApplicationLike(ApplicationLike app) {
        applicationLike = app;
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    public static void setupUncaughtHandler() {
        // Replaces the thread default handler only the first time; later calls keep the handler
        // already installed.
        if (uncaughtHandler == null) {
            uncaughtHandler = new TinkerUncaughtHandler ();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        }
    }

    public static void setUpgradeRetryEnabled(boolean enable) {
            UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
    }

    public static void install(ApplicationLike app) {
        if (installed) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        TinkerInstaller.install(app);
        installed = true;

    }


    public static void installWithCallbacks(ApplicationLike app){
        if (installed) {
            TinkerLog.w(TAG, "install tinker, but has installed, ignore");
            return;
        }
        // The counter is raised before installing, so a start that crashes during loading stays
        // counted toward the limit checked below.
        TinkerFixUtil.incrementLoadErrorCount(app.getApplication().getBaseContext());

        TinkerInstaller.install(app,
                new TinkerLoadListener(app.getApplication()),
                new TinkerPatchListener(app.getApplication()),
                new TinkerResultListener(app.getApplication()),
                ZHLTinkerResultService.class,
                new UpgradePatch());

        installed = true;

        TinkerFixUtil.checkLoadErrorCount(app.getApplication().getBaseContext());
    }

}
