/*
 * Looks up one server configuration entry by its key. It sends the key through ApiRequest's basic
 * channel and parses the reply into CommonConfigEntity. The three constants are key strings that
 * callers pass to getConfig, or to createRequest as its first argument.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.CommonConfigEntity;

import java.util.HashMap;

import zhl.common.request.Request2;

public class CommonConfigRequest extends RequestFactory {
    public static final String COURSE_BG_IMG_URL_KEY = "course_background_img_url";
    public static final String MIGU_ITEM_SHOW_KEY = "migu_item_show";
    public static final String EN_APP_GET_REWARD_URL_KEY = "en_app_get_reward_url";

    public static Request2 getConfig(String key) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("key", key);
        map.put("op_path", "config.common.getconfig");
        TypeToken<CommonConfigEntity> type = new TypeToken<CommonConfigEntity>() {
        };
        return new ApiRequest<>(type).sendBasic(map);
    }

    @Override
    public Request2 createRequest(Object... args) {
        // args[0] must be a String or null. A null key is put into the map and sent without any
        // check in this class.
        return getConfig((String) args[0]);
    }

}
