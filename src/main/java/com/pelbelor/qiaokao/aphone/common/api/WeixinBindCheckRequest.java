/*
 * Builds the request sent with op_path information.weixinapi.ifhasbindweixinopenid through
 * sendBasic, carrying an open id and an app id, with the reply parsed into ThreeIsBindEntity.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.ThreeIsBindEntity;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * Description   :三方绑定相关
 */
public class WeixinBindCheckRequest extends RequestFactory {

    public static Request2 checkWeixinBind(String unionId, String source) {
        HashMap<String, Object> params = new HashMap<>();
        // The unionId argument goes under open_id and source goes under app_id. business_id and
        // client_id are fixed values sent with every call.
        params.put("open_id", unionId);
        params.put("app_id", source);
        params.put("business_id", 100020);
        params.put("client_id", "qiaokao-ejxx");
        params.put("op_path", "information.weixinapi.ifhasbindweixinopenid");
        TypeToken<ThreeIsBindEntity> typeToken = new TypeToken<ThreeIsBindEntity>() {
        };
        return new ApiRequest(typeToken).sendBasic(params);
    }

    @Override
    public Request2 createRequest(Object... param) {
        // param[0] and param[1] must both be Strings, in the order unionId then source.
        String unionId = (String) param[0];
        String source = (String) param[1];
        return checkWeixinBind(unionId, source);
    }

}
