/*
 * Requests advertisement configuration by a numeric type alone, without the user's grade or term.
 * It sends the request over ApiRequest's legacy channel and parses the reply as a list of
 * AdEntity. The TYPE_ constants are the values offered for that type.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.AdEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;

public class AdTypeRequest extends RequestFactory {
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int TYPE_THREE = 3;
    public static final int TYPE_FOUR = 4;

    @Override
    public Request2 createRequest(Object... args) {
        // The cast to Integer and the unboxing mean args[0] must be a non-null Integer. Any other
        // class throws ClassCastException.
        return getAdConfigByType((Integer) args[0]);
    }

    public static Request2 getAdConfigByType(int type) {

        HashMap<String, Object> map = new HashMap<>();
        map.put("type", type);
        map.put("op_path", "app.adconfig.getadconfig");
        TypeToken<List<AdEntity>> responseType = new TypeToken<List<AdEntity>>() {};
        // Uses sendLegacy and the "app.adconfig.getadconfig" path, whereas AdConfigRequest calls
        // "resource.app.getadconfig" through sendBasic.
        return new ApiRequest<List<AdEntity>>(responseType).sendLegacy(map);
    }



}
