/*
 * Builds on-disk paths for micro-lesson images, audio, databases and videos under the shared
 * storage path. It also deletes an entity's files and keeps a running total of cache size. Images
 * and videos are named by the base name of their URL, while audio and database files are named by
 * the task video id. The total lives in a static field backed by the video_cache_size preference,
 * and each change writes through to it.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.assistant.entity.VideoEntity;

import zhl.common.utils.DisplayUtils;

/**
 * 微课缓存
 */
public class VideoCache {
    private static long cacheSize;

    public static void deleteEntityFiles(VideoEntity entity) {
        // The answer image is skipped when its URL is empty. The content image, audio and database
        // file are always deleted.
        if(!TextUtils.isEmpty(entity.answer_combine_image_url))
        {
            StorageUtils.deleteFile(getImageCachePath(entity.answer_combine_image_url));
        }

        StorageUtils.deleteFile(getImageCachePath(entity.content_combine_image_url));
        StorageUtils.deleteFile(getAudioCachePath(entity.task_video_id));
        StorageUtils.deleteFile(getDbCachePath(entity.task_video_id));
    }

    // 获取url用"/"分隔得到的最后一部分，去掉扩展名
    public static String getFileBaseName(String url) {
        // Without a slash the whole url is the name. "v/lesson.mp4" gives "lesson", and "v/lesson"
        // stays "lesson".
        String name = url.substring(url.lastIndexOf("/") + 1);
        int index = name.lastIndexOf(".");
        if (index == -1) {
            return name;
        } else {
            return name.substring(0, index);
        }
    }

    public static String getImageCachePath(String url) {
        return DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/image/" + getFileBaseName(url);
    }

    public static String getImageCachePathByName(String value) {
        return DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/image/" + value;
    }

    public static String getAudioCachePath(int task_video_id) {
        return DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/audio/" + task_video_id;
    }

    public static String getDbCachePath(int task_video_id) {
        return DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/db/" + task_video_id;
    }

    public static String getVideoCachePath(String url) {
        return DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/video/" + getFileBaseName(url);
    }

    public static void addCacheSize(long size) {
        // Goes through getCacheSize, so a total saved in an earlier session is loaded before
        // adding. There is no upper bound.
        cacheSize = getCacheSize() + size;
        saveCacheSize(cacheSize);
    }

    public static void reduceCacheSize(long size) {
        cacheSize = getCacheSize() - size;
        // Clamps at zero: a stored 100 reduced by 150 gives 0, not -50.
        if (cacheSize < 0) {
            cacheSize = 0;
        }
        saveCacheSize(cacheSize);
    }

    public static void clearCacheSize() {
        cacheSize = 0;
        saveCacheSize(cacheSize);
    }

    private static void saveCacheSize(long size) {
        AppPrefs.putLong(BaseApplication.get(), "video_cache_size", size);
    }

    public static long getCacheSize() {
        // 0 doubles as "not loaded", so a zero total rereads the preference, which then also
        // yields 0.
        if (cacheSize != 0) {
            return cacheSize;
        }
        cacheSize = AppPrefs.getLong(BaseApplication.get(), "video_cache_size", 0l);
        return cacheSize;
    }
}
