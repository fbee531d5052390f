/*
 * Holds process-wide SDK state as a lazily created singleton: the application context, a cache
 * directory path and host-supplied callbacks. Several getters forward to MediaProcessorSdkCallBack
 * and fall back to built-in defaults when no callback is set, so hosts should register callbacks
 * and call initContext before relying on them. UgcReporter reads the IReport callback stored here.
 * Version info and camera id constants are fixed values.
 */
package com.baidu.ugc;

import android.content.Context;

import com.baidu.ugc.api.IReport;

import java.io.File;

/**
 * SDK入口类
 */
public class MediaProcessorSdk {
    /**
     * 前置摄像头
     */
    public static final String FRONT_CAMERA = "0";
    /**
     * 后置摄像头
     */
    public static final String BACK_CAMERA = "1";
    /**
     * Public and non-final, so any caller can reassign these values at runtime.
     */
    public static String URL_GET_AR_FACE = "arface";
    public static String URL_GET_FACE = "face";
    public static String URL_GET_FILTER = "filter";

    /**
     * Application context set by initContext; null until then.
     */
    private Context mContext;
    private String mCacheDir;
    private MediaProcessorSdkCallBack mMediaProcessorSdkCallBack;
    private MediaProcessorSdkExtCallBack mMediaProcessorExtSdkCallBack;
    private IReport mUgcSdkReportCallback;

    /**
     * 50 * 1024 * 1024 = 52,428,800 bytes (50 MiB), used by getMiniRecordSdCardSize when no
     * callback is registered.
     */
    public static final int MIN_SD_AVALIABLE_SIZE = 50 * 1024 * 1024;

    public IReport getUgcSdkReportCallback() {
        return mUgcSdkReportCallback;
    }

    public void setUgcSdkReportCallback(IReport ugcSdkReportCallback) {
        this.mUgcSdkReportCallback = ugcSdkReportCallback;
    }

    public MediaProcessorSdkCallBack getMediaProcessorSdkCallBack() {
        return mMediaProcessorSdkCallBack;
    }

    public void setMediaProcessorSdkCallBack(MediaProcessorSdkCallBack mMediaProcessorSdkCallBack) {
        this.mMediaProcessorSdkCallBack = mMediaProcessorSdkCallBack;
    }

    public MediaProcessorSdkExtCallBack getMediaProcessorSdkExtCallBack() {
        return mMediaProcessorExtSdkCallBack;
    }

    public void setMediaProcessorSdkExtCallBack(MediaProcessorSdkExtCallBack extCallBack) {
        this.mMediaProcessorExtSdkCallBack = extCallBack;
    }


    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private volatile static MediaProcessorSdk instance = null;

    public static MediaProcessorSdk getInstance() {
        if (instance == null) {
            synchronized (MediaProcessorSdk.class) {
                if (instance == null) {
                    instance = new MediaProcessorSdk();
                }
            }

        }
        return instance;
    }

    /**
     * Stores the application context rather than the passed one, so no Activity is retained; a
     * null argument is ignored and keeps any earlier context.
     */
    public void initContext(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public Context getContext() {
        return mContext;
    }

    public void setCacheDir(String cacheDir) {
        mCacheDir = cacheDir;
    }

    public String getCacheDir() {
        return mCacheDir;
    }

    /**
     * 获取混音后视频音频保存的文件路径
     * @return
     */
    public String getMixVideoAudioDir() {
        // Falls back to an empty path when no callback is registered.
        String audioDir = "";
        if(mMediaProcessorSdkCallBack != null){
            audioDir = mMediaProcessorSdkCallBack.getMixVideoAudioDir();
        }
        return audioDir;
    }

    public File generateAudioTranstFile() {
        // Stays null when no callback is registered, so callers must check the result.
        File file = null;
        if(mMediaProcessorSdkCallBack != null){
            file = mMediaProcessorSdkCallBack.generateAudioTranstFile();
        }
        return file;
    }

    public long getMiniRecordSdCardSize() {
        // Starts at the 50 MiB default and is replaced only when a callback exists.
        long size = MIN_SD_AVALIABLE_SIZE;
        if(mMediaProcessorSdkCallBack != null){
            size = mMediaProcessorSdkCallBack.getMiniRecordSdCardSize();
        }
        return size;
    }

    /**
     * 获取SDK版本号
     *
     * @return
     */
    public int getVersionCode() {
        // Hard-coded values, independent of any build configuration.
        return 1;
    }

    /**
     * 获取SDK版本名
     *
     * @return
     */
    public String getVersionName() {
        return "1.0";
    }

    /**
     * 是否支持AR功能
     *
     * @return
     */
    public boolean isAr() {
        // Always true, whatever MediaProcessorSdkExtCallBack.isLoadArSoSuccess reports.
        return true;
    }
}
