/*
 * Keeps a hot-fix patch up to date. It asks the server for patch info through request type 1 and
 * splits the returned script into a download URL and an md5 at "?md5=". It downloads the file only
 * when that md5 differs from the stored KEY_TINKER_PACKAGE_VERSION, then passes the file to
 * TinkerInstaller. An empty script instead cleans any installed patch. A persisted load-error
 * counter is raised before each Tinker install and checked afterwards, and the patch is cleaned
 * once the counter passes 3. Outcomes are reported as tinker_fix events. patchVersion and
 * loadRetryCount are static and shared by all calls.
 */
package com.pelbelor.qiaokao.aphone.common.tinker;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.umeng.f.a_2;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.entity.FixPackageInfoEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ResourceFileEn;
import com.pelbelor.qiaokao.aphone.common.file.DownloadCallback;
import com.pelbelor.qiaokao.aphone.common.file.DownloadManager;
import com.pelbelor.qiaokao.aphone.common.file.DownloadRecord;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;

import java.io.File;
import java.util.ArrayList;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestManager;
import zhl.common.request.Response2;
import zhl.common.utils.DisplayUtils;
import zhl.common.utils.LogUtil;

public class TinkerFixUtil {

    /**
     * 事件的ID
     */
    private static final String EVENT_ID = "tinker_fix";
    private static final String TAG = "TinkerFixUtil";
    /**
     * Counts failed downloads for the whole process and is never reset here, so earlier failures
     * reduce the retries left for later downloads.
     */
    private static int loadRetryCount = 0;
    /**
     * Filled when a download starts or on first read from prefs, then reused, so later changes to
     * prefs are not seen here.
     */
    private static String patchVersion = null;

    public static void checkPatch(final Context context) {
        Request2 request = RequestFactory.create(1);
        RequestManager.execute(request, new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    FixPackageInfoEntity fixPackageInfo = (FixPackageInfoEntity) response.getData();
                    // A null payload is handled like an empty script, which leads to the clean
                    // path.
                    if (fixPackageInfo == null) {
                        fixPackageInfo = new FixPackageInfoEntity();
                    }

                    if (TextUtils.isEmpty(fixPackageInfo.script)) {
                        // The patch is cleaned and the stored version blanked only when prefs
                        // record a version.
                        if (!TextUtils.isEmpty(AppPrefs.getString(context, "KEY_TINKER_PACKAGE_VERSION"))) {
                            LogUtil.log(TAG, "clean patch");
                            TinkerInstaller.cleanPatch(context);
                            AppPrefs.putString(context, "KEY_TINKER_PACKAGE_VERSION", "");
                        }
                        LogUtil.log(TAG, "no patch to clean");
                        return;
                    } else {

                        String downloadUrl = "";
                        String md5 = null;

                        // "x/p.apk?md5=ab12" gives url "x/p.apk" and version "ab12"; without the
                        // marker the url stays empty and the version null, so the check below
                        // skips the download.
                        if (fixPackageInfo.script.indexOf("?md5=") != -1) {
                            md5 = fixPackageInfo.script.substring(fixPackageInfo.script.indexOf("?md5=") + 5).trim();
                            downloadUrl = fixPackageInfo.script.substring(0, fixPackageInfo.script.indexOf("?md5=")).trim();
                        }
                        fixPackageInfo.version = md5;
                        fixPackageInfo.script = downloadUrl;

                        LogUtil.log(TAG, "package_version" + fixPackageInfo.version);
                        LogUtil.log(TAG, "download_url" + fixPackageInfo.script);

                        if (isPatchVersionChanged(fixPackageInfo.version) && !TextUtils.isEmpty(fixPackageInfo.script)) {
                            patchVersion = fixPackageInfo.version;
                            // A newly found patch starts with a load-error count of 0.
                            resetLoadErrorCount(context);
                            LogUtil.log(TAG, "load patch" + fixPackageInfo.version);
                            downloadPatch(fixPackageInfo.script);
                        } else {
                            LogUtil.log(TAG, "patch already load");
                        }
                    }
                }
            }

            // A failed request changes nothing; the check runs again only when checkPatch is
            // called again.
            @Override
            public void onFailure(Request2 request, String error) {

            }
        });
    }


    private static boolean isPatchVersionChanged(String pVersion) {
        String currentVersion = AppPrefs.getString(App.getContext(), "KEY_TINKER_PACKAGE_VERSION");
        // Whitespace and case are ignored, so "AB12 " equals "ab12"; an empty or null new version
        // never counts as changed.
        if (!TextUtils.isEmpty(pVersion) && !pVersion.trim().equalsIgnoreCase(currentVersion.trim())) {
            return true;
        } else {
            return false;
        }
    }

    private static void downloadPatch(final String downloadUrl) {
        // Removes any earlier file at the path that loadPatch later passes to Tinker.
        if (new File(AppConfig.getFixFilePath()).exists()) {
            new File(AppConfig.getFixFilePath()).delete();
        }

        ResourceFileEn res = new ResourceFileEn();
        res.url = downloadUrl;
        res.type = -10002;
        ArrayList<ResourceFileEn> list = new ArrayList<>();
        list.add(res);
        // The manager and the download record are both keyed by url.hashCode(), so the callbacks
        // find this URL's record.
        DownloadManager downloadManager = DownloadManager.getInstance(downloadUrl.hashCode());
        downloadManager.setListener(new DownloadCallback() {
            @Override
            public void onSuccess() {

                // Acting only while the record exists, and removing it first, stops a second
                // callback for the same download from loading twice.
                if (DownloadRecord.findById(downloadUrl.hashCode()) != null) {
                    DownloadRecord.removeById(downloadUrl.hashCode());
                    loadPatch();
                }
            }

            @Override
            public void onFailure() {
                if (DownloadRecord.findById(downloadUrl.hashCode()) != null) {
                    DownloadRecord.removeById(downloadUrl.hashCode());
                    loadRetryCount++;
                    // The first attempt plus three retries gives at most four tries, and only
                    // while the process-wide count is still under 4.
                    if (loadRetryCount < 4) {
                        downloadPatch(downloadUrl);
                    }
                }

            }
        });
        downloadManager.startDownload(list, null);
    }

    public static void loadPatch() {
        LogUtil.log(TAG, "loadTinkerPackage");
        // Tinker applies the file at the fix path; the result arrives through the listeners
        // registered in TinkerManager.installWithCallbacks.
        TinkerInstaller.onReceiveUpgradePatch(App.getContext(), AppConfig.getFixFilePath());
    }

    public static void reportFixFail() {
        LogUtil.log(TAG, "addFailEvent");
        a_2.a(App.getContext(), EVENT_ID, "fix_fail", getPatchVersion(App.getContext()));
    }

    public static void reportFixSuccess() {
        LogUtil.log(TAG, "addSuccessEvent");
        // A successful fix clears the load-error counter so that checkLoadErrorCount does not
        // later clean the patch.
        resetLoadErrorCount(App.getContext());
        App.isTinkerFix = true;
        a_2.a(App.getContext(), EVENT_ID, "fix_success", getPatchVersion(App.getContext()));
    }

    public static void reportLoadFail(Context context) {
        LogUtil.log(TAG, "addLoadFailEvent");
        a_2.a(context, EVENT_ID, "fix_load_fail", getPatchVersion(context));
    }

    private static String getPatchVersion(Context context) {
        if (patchVersion == null) {
            patchVersion = AppPrefs.getString(context, "KEY_TINKER_PACKAGE_VERSION");
        }
        return patchVersion;
    }

    public static void incrementLoadErrorCount(Context context) {
        LogUtil.log(TAG, "addTimeCount");
        AppPrefs.putInt(context, "KEY_TINKER_LOAD_ERROR", AppPrefs.getInt(context, "KEY_TINKER_LOAD_ERROR", 0) + 1);
    }

    public static void resetLoadErrorCount(Context context) {
        LogUtil.log(TAG, "resetTimeCount");
        AppPrefs.putInt(context, "KEY_TINKER_LOAD_ERROR", 0);
    }

    public static void decrementLoadErrorCount(Context context) {
        LogUtil.log(TAG, "minusTimeCount");
        AppPrefs.putInt(context, "KEY_TINKER_LOAD_ERROR", AppPrefs.getInt(context, "KEY_TINKER_LOAD_ERROR", 0) - 1);
    }

    public static void checkLoadErrorCount(Context context) {
        LogUtil.log(TAG, "checkTimeCount");
        int loadErrCount = AppPrefs.getInt(context, "KEY_TINKER_LOAD_ERROR", 0);
        // Because installWithCallbacks increments before calling this, four installs with no reset
        // or decrement in between give 4, which is above 3, so the patch is cleaned.
        if (loadErrCount > 3) {
            TinkerInstaller.cleanPatch(context);
            resetLoadErrorCount(context);
            reportLoadFail(context);
        }
    }

    public static void markTinkerFix() {
        LogUtil.log(TAG, "processKill");
        App.isTinkerFix = true;
    }


    public static void loadPatchIfLogEnabled() {
        // Loads the patch only when a marker file named mlog.on is present in the log directory.
        File mFile = new File(DisplayUtils.getLogDir() + "/mlog.on");
        if (mFile.exists()) {
            loadPatch();
        }

    }
}
