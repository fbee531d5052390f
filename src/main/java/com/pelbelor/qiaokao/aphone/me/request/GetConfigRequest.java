/*
 * Fetches one configuration entry by key. getConfig puts the key into the map with a fixed
 * op_path, sends it through sendBasic and expects a SpokenConfigEntity. createRequest just
 * forwards its first argument, cast to String, as that key.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.SpokenConfigEntity;
import zhl.common.request.Request2;

import java.util.HashMap;

/**
 * 描述: 获取配置的请求
 */
public class GetConfigRequest extends RequestFactory {
    /**
     * These are key strings that callers can pass to getConfig or to createRequest.
     */
    public static final String MIGU_ITEM_SHOW_KEY = "migu_item_show";
    public static final String COURSE_BACKGROUND_IMG_URL_KEY = "course_background_img_url";

    /**
     * The method is static, so a request can be built without an instance; the key is put into the
     * map unchanged.
     */
    public static Request2 getConfig(String key) {
        HashMap<String, Object> options = new HashMap<>();
        options.put("key", key);
        options.put("op_path", "config.common.getconfig");
        TypeToken<SpokenConfigEntity> typeToken = new TypeToken<SpokenConfigEntity>() {
        };
        return new ApiRequest<SpokenConfigEntity>(typeToken).sendBasic(options);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return getConfig((String) args[0]);
    }
}
