/*
 * Fetches advertisement configuration of a given type for the current user's grade and term. It
 * sends the request through ApiRequest's basic channel and parses the reply as a list of AdEntity.
 * createRequest unboxes its first argument as the type.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.AdEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;

public class AdConfigRequest extends RequestFactory {

    public static Request2 getAdConfig(int type) {
        HashMap<String, Object> map = new HashMap<>();
        // Grade and term are read from App.getUserInfo() when the request is built, so the request
        // carries the user info held at that moment.
        map.put("grade", App.getUserInfo().grade);
        map.put("term", App.getUserInfo().term);
        map.put("type", type);
        map.put("op_path", "resource.app.getadconfig");
        TypeToken<List<AdEntity>> responseType = new TypeToken<List<AdEntity>>() {};
        return new ApiRequest<List<AdEntity>>(responseType).sendBasic(map);
    }

    @Override
    public Request2 createRequest(Object... args) {
        // args[0] must be a non-null Integer. A missing argument throws
        // ArrayIndexOutOfBoundsException, and a null throws NullPointerException when the cast
        // unboxes it.
        return getAdConfig((int) args[0]);
    }

}
