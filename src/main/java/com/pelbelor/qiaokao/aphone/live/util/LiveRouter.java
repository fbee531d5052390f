/*
 * Turns a live session into navigation: openLiveRoom picks a screen from the status and type, and
 * the append helpers build the query string for the web pages used for upcoming and finished
 * sessions. getLiveStatusText maps the same status codes to display text.
 */
package com.pelbelor.qiaokao.aphone.live.util;

import android.content.Context;

import com.pelbelor.qiaokao.aphone.common.activity.CommonWebViewActivity;
import com.pelbelor.qiaokao.aphone.common.util.ApiConfig;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;
import com.pelbelor.qiaokao.aphone.home.activity.LiveActivity;
import com.pelbelor.qiaokao.aphone.home.entity.LiveSkipEntity;
import com.pelbelor.qiaokao.aphone.live.activity.LiveBDActivity;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;

public class LiveRouter {


    public static final String privateKeyBase64 = "YOUR_PRIVATE_KEY_BASE64";


    /**
     * 拼接直播方案url
     *
     * @param url
     * @param info
     * @return
     */
    public static String appendLiveParamsWithSource(String url, LiveInfoEntity info) {
        // The id is appended with no key or separator, so url must already end with its parameter
        // name and "="; with url "a?k=", id 7, teacher_uid 3 and subject_id 5 the result is
        // "a?k=7&teacher_uid=3&subject_id=5&from=zhibo".
        StringBuilder sb = new StringBuilder(url);
        sb.append(info.id);
        sb.append("&teacher_uid=" + info.teacher_uid);
        sb.append("&subject_id=" + info.subject_id);
        sb.append("&from=zhibo");
        return sb.toString();
    }

    /**
     * 拼接即将看直播和看回放
     *
     * @param url
     * @return String
     */
    public static String appendLiveParams(String url, LiveInfoEntity info) {
        // Same as above but without the from parameter.
        StringBuilder sb = new StringBuilder(url);
        sb.append(info.id);
        sb.append("&teacher_uid=" + info.teacher_uid);
        sb.append("&subject_id=" + info.subject_id);
        return sb.toString();
    }

    /**
     * 打开直播间
     *
     * @param entity
     * @param context
     */
    public static void openLiveRoom(LiveInfoEntity entity, Context context) {
        // A null entity returns without opening anything or reporting an error.
        if (entity == null) {
            // 直播间错误
            return;
        }

        switch (entity.live_status) {
            case LiveListItemEntity.LIVE_STATUS_DURING_1:
                // Only types 1 and 2 lead anywhere; since type holds one value, at most one of
                // these two branches runs, and any other type ends the call with no screen opened.
                if (entity.type == LiveInfoEntity.TYPE_VIDEO_1) {
                    // 打开视频直播
                    LiveSkipEntity skipEntity = new LiveSkipEntity(entity.id, entity.title
                            , entity.template, entity.subject_id);
                    LiveBDActivity.start(context, skipEntity);
                }
                if (entity.type == LiveInfoEntity.TYPE_POINT_2) {
                    // 打开互动点评
                    LiveSkipEntity skipEntity = new LiveSkipEntity(entity.id, entity.title
                            , entity.template, entity.subject_id);
                    LiveActivity.start(context, skipEntity);
                }
                break;
            case LiveListItemEntity.LIVE_STATUS_COME_SOON_2:
                // 打开即将看直播
                String comingSoonUrl = UrlParamUtil.appendBusinessId(LiveRouter.appendLiveParams(ApiConfig.COMING_SOON_URL, entity));
                CommonWebViewActivity.start(context, comingSoonUrl, true);
                break;
            case LiveListItemEntity.LIVE_STATUS_OVER_3:
                // 看直播回放
                String replayUrl = UrlParamUtil.appendBusinessId(LiveRouter.appendLiveParams(ApiConfig.REPLAY_URL, entity));
                CommonWebViewActivity.start(context, replayUrl, true);
                break;
            default:
                break;
        }
    }

    /**
     * 直播状态描述
     *
     * @param live_status
     * @return
     */
    public static String getLiveStatusText(int live_status) {
        // Any value other than 2 or 3, including 0 or negative codes, gets the same text as status
        // 1.
        switch (live_status) {
            case LiveListItemEntity.LIVE_STATUS_COME_SOON_2:
                return "即将直播";
            case LiveListItemEntity.LIVE_STATUS_OVER_3:
                return "已结束直播";
            case LiveListItemEntity.LIVE_STATUS_DURING_1:
            default:
                return "正在直播";
        }
    }


}
