package com.pelbelor.qiaokao.aphone.common.config;

import android.text.TextUtils;

import zhl.common.utils.DisplayUtils;

/**
 * Where the app keeps its files on external storage, and how relative H5 page paths become URLs.
 */
public class AppConfig {
    public static final boolean IS_DEBUG = com.pelbelor.qiaokao.aphone.AppConfig.DEBUG;

    private static String root() {
        return DisplayUtils.getStoragePath() + "/zhlhbqkstu";
    }

    /** The image folder for id 0, otherwise the cached image of that resource id. */
    public static String getImagePath(long id) {
        // Id 0 gives the folder itself with a trailing slash (root + "/image/"). Id 42 gives root
        // + "/image/42".
        return root() + "/image/" + (id == 0 ? "" : String.valueOf(id));
    }

    public static String getAudioPath(long id) {
        return root() + "/audio/" + (id == 0 ? "" : String.valueOf(id));
    }

    public static String getVideoPath(long id) {
        return root() + "/video/" + (id == 0 ? "" : String.valueOf(id));
    }

    /** Where a downloaded hot-fix patch is kept until Tinker applies it. */
    public static String getFixFilePath() {
        return root() + "/fix/patch.apk";
    }

    public static String getPracticeRecordDir() {
        return root() + "/record";
    }

    /** A page path relative to the H5 root ("views/pages/x.html") as a full URL; full URLs stay. */
    public static String resolveFromRoot(String path) {
        // Null or empty paths come back unchanged.
        if (TextUtils.isEmpty(path) || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        // One leading slash is dropped, so "/views/a.html" and "views/a.html" give the same URL.
        // No slash is added between base and path.
        return zhl.common.utils.AppConfig.getWebBaseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }
}
