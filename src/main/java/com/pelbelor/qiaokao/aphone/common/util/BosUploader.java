package com.pelbelor.qiaokao.aphone.common.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelbelor.livelib.stream.BosStorage;
import com.pelbelor.qiaokao.aphone.App;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import zhl.common.utils.AppConfig;

/**
 * Uploads a local file to Baidu BOS (through {@link BosStorage}, which fetches a session key from
 * the app server with the user's token) and reports the file's public URL on the main thread.
 * Objects are stored under "&lt;type&gt;/&lt;yyyyMMdd&gt;/&lt;random&gt;.&lt;ext&gt;".
 */
public class BosUploader {

    public interface UploadCallback {
        void onSuccess(String url);

        void onError(String msg);
    }

    /** The bucket and region BosStorage uploads to; the public URL is built from them. */
    private static final String BUCKET = "";
    private static final String REGION = "";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void uploadFile(final String type, final String path, final UploadCallback callback) {
        new Thread(() -> {
            File file = new File(path);
            if (!file.isFile()) {
                post(callback, null, "文件不存在");
                return;
            }
            try {
                if (!BosStorage.requestToken(AppConfig.getBaseUrl(), App.getToken().access_token)) {
                    post(callback, null, "上传失败，请重试");
                    return;
                }
                String key = buildKey(type, file.getName());
                BosStorage.upload(key, file);
                post(callback, "https://" + BUCKET + "." + REGION + ".bcebos.com/" + key, null);
            } catch (Exception e) {
                post(callback, null, "上传失败，请重试");
            }
        }, "BosUploader").start();
    }

    private static String buildKey(String type, String fileName) {
        String ext = "";
        int dot = fileName.lastIndexOf('.');
        if (dot >= 0) {
            ext = fileName.substring(dot);
        }
        String day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
        String folder = TextUtils.isEmpty(type) ? "upload" : type;
        return folder + "/" + day + "/" + UUID.randomUUID().toString().replace("-", "") + ext;
    }

    private static void post(final UploadCallback callback, final String url, final String error) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> {
            if (url != null) {
                callback.onSuccess(url);
            } else {
                callback.onError(error);
            }
        });
    }
}
