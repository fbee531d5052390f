/*
 * Adds the fixed business_id and edition_id values and the current user's id to share or web URLs,
 * through three overloads with the same rule: the list and single-entity versions rewrite
 * share_url in place, and the string version returns the new URL. Keys already present are left
 * alone.
 */
package com.pelbelor.qiaokao.aphone.live.util;

import com.pelbelor.qiaokao.aphone.App;

import java.util.List;

import zhl.common.share.SocializeShareEntity;

public class ShareUrlHelper {

    public static void appendCommonParams(List<SocializeShareEntity> shareList) {

        // The user id is read once and reused for every entry; an empty list changes nothing.
        String userIdStr = "" + App.getUserInfo().user_id;

        for (int j = 0; j < shareList.size(); j++) {
            // Presence is a substring test, so a URL containing the text "user_id" anywhere, even
            // inside another key or value, keeps what it has and gets none added.
            if (shareList.get(j).share_url.contains("?")) {
                if (!shareList.get(j).share_url.contains("business_id")) {
                    shareList.get(j).share_url += "&business_id=100020";
                }
                if (!shareList.get(j).share_url.contains("edition_id")) {
                    shareList.get(j).share_url += "&edition_id=0";
                }
                if (!shareList.get(j).share_url.contains("user_id")) {
                    shareList.get(j).share_url += "&user_id=" + userIdStr;
                }
            } else {
                // Without "?", all three parameters are added as a new query: "a/p" for user 42
                // becomes "a/p?business_id=100020&edition_id=0&user_id=42".
                shareList.get(j).share_url += "?business_id=100020&edition_id=0&user_id=" + userIdStr;
            }
        }
    }

    public static void appendCommonParams(SocializeShareEntity entity) {
        String userIdStr = "" + App.getUserInfo().user_id;

        if (entity.share_url.contains("?")) {
            if (!entity.share_url.contains("business_id")) {
                entity.share_url += "&business_id=100020";
            }
            if (!entity.share_url.contains("edition_id")) {
                entity.share_url += "&edition_id=0";
            }
            if (!entity.share_url.contains("user_id")) {
                entity.share_url += "&user_id=" + userIdStr;
            }
        } else {
            entity.share_url += "?business_id=100020&edition_id=0&user_id=" + userIdStr;
        }
    }

    public static String appendCommonParams(String webUrl) {
        String userIdStr = "" + App.getUserInfo().user_id;

        if (webUrl.contains("?")) {
            if (!webUrl.contains("business_id")) {
                webUrl += "&business_id=100020";
            }
            if (!webUrl.contains("edition_id")) {
                webUrl += "&edition_id=0";
            }
            if (!webUrl.contains("user_id")) {
                webUrl += "&user_id=" + userIdStr;
            }
        } else {
            webUrl += "?business_id=100020&edition_id=0&user_id=" + userIdStr;
        }
        return webUrl;
    }


}
