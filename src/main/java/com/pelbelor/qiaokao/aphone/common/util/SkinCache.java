/*
 * Keeps the skin list both in a static field and as JSON in preferences, and maps each skin's
 * background image URLs to files under the shared storage path. saveSkins fills in local paths,
 * writes the JSON, replaces the in-memory list and then queues downloads for image skins whose
 * files are missing. getSkins serves the in-memory list or, on first use, parses the stored JSON
 * into it. getSkin reads only the in-memory list. It returns a default white color skin until
 * getSkins or saveSkins has filled that list in the current process.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.BaseApplication;
import com.pelbelor.qiaokao.aphone.common.file.FileDownloadRequest;
import com.pelbelor.tsdvideo.entity.RspSkin;

import java.io.File;
import java.util.List;

import zhl.common.utils.DisplayUtils;

public class SkinCache {
    /**
     * Null until getSkins finds stored JSON or saveSkins runs.
     */
    private static List<RspSkin> cachedSkins;

    public static void saveSkins(List<RspSkin> skins) {
        // Local paths are set before serializing, so the stored JSON carries them too. Every skin
        // gets them, though only image skins are downloaded.
        for (RspSkin skin : skins) {
            skin.back_img_local_path = getSkinLocalPath(skin.back_img_url);
            skin.back_img_local_path_landspace = getSkinLocalPath(skin.back3_img_url);
        }

        Gson gson = new Gson();
        String json = gson.toJson(skins);
        AppPrefs.putString(BaseApplication.get(), "cache_skin", json);
        cachedSkins = skins;

        // Downloads are queued after the list is stored and cached, so callers see the new skins
        // at once while image files may still be arriving.
        downloadSkinImages(skins);
    }

    public static List<RspSkin> getSkins() {
        if (cachedSkins != null) {
            return cachedSkins;
        }

        Gson gson = new Gson();
        String json = AppPrefs.getString(BaseApplication.get(), "cache_skin");
        // When nothing is stored the field stays null, and null is returned.
        if (json != null) {
            cachedSkins = gson.fromJson(json, new TypeToken<List<RspSkin>>() {
            }.getType());
        }

        return cachedSkins;
    }

    public static RspSkin getSkin(int skinId) {
        if (cachedSkins == null || cachedSkins.size() == 0) {
            return createDefaultSkin();
        }

        // Id 0 selects the first skin in list order.
        if (skinId == 0) {
            return cachedSkins.get(0);
        }

        for (RspSkin skin : cachedSkins) {
            if (skin.id == skinId) {
                return skin;
            }
        }

        // An id with no match, such as 7 when only 3 and 5 are cached, gets a fresh default skin
        // with id -1.
        return createDefaultSkin();
    }

    public static RspSkin createDefaultSkin() {
        RspSkin skin = new RspSkin();
        skin.type = RspSkin.SKIN_TYPE_COLOR;
        skin.back_img_color = "#ffffff";
        skin.id = -1;
        return skin;
    }


    private static void downloadSkinImages(List<RspSkin> list) {
        for (RspSkin skin : list) {
            if (skin.type == RspSkin.SKIN_TYPE_IMAGE) {
                File file = new File(getSkinLocalPath(skin.back_img_url));
                // Only the first image's parent is checked. The landscape file below resolves into
                // the same skin directory, so it needs no separate mkdirs.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    // Presence is checked by file name only, so a file already on disk is not
                    // fetched again.
                    RequestQueueManager.getInstance().add(new FileDownloadRequest(skin.back_img_url, file.getPath(), null, null));
                }

                // 下载横屏时的皮肤
                file = new File(getSkinLocalPath(skin.back3_img_url));
                if (!file.exists()) {
                    RequestQueueManager.getInstance().add(new FileDownloadRequest(skin.back3_img_url, file.getPath(), null, null));
                }
            }
        }
    }

    /**
     * Takes the text after the last "/" up to the last ".", e.g. "a/b/bg.png" gives "bg"; if the
     * last dot sits before the last slash, the whole last segment is used.
     */
    private static String getFileBaseName(String url) {
        String path = url;
        int index = path.lastIndexOf(".");
        if (index == -1 || index < path.lastIndexOf("/")) {
            index = path.length();
        }
        // lastIndexOf returns -1 when there is no slash, so +1 starts at 0: "bg.png" gives "bg".
        path = path.substring(path.lastIndexOf("/") + 1, index);
        return path;
    }

    public static String getSkinLocalPath(String url) {
        // URLs ending in the same base name, such as x/bg.png and y/bg.jpg, map to one local file.
        return DisplayUtils.getStoragePath() + "/zhlhbqkstu/tsd/skin/" + getFileBaseName(url);
    }
}
