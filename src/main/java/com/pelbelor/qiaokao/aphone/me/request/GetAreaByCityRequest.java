/*
 * Requests the areas under one city. createRequest casts its first argument to a String city code,
 * and getAreaInfoByCity puts it, with a fixed op_path, into the map sent by sendBasic. The
 * response is expected to be a list of AreaInfo.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.AreaInfo;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

public class GetAreaByCityRequest extends RequestFactory {
    private Request2 getAreaInfoByCity(String city_code) {
        HashMap<String, Object> option = new HashMap();
        option.put("city_code", city_code);
        option.put("op_path", "resource.area.getareainfo");
        // The variable is a raw TypeToken, but the anonymous subclass still records List<AreaInfo>
        // for deserialization.
        TypeToken typeToken = new TypeToken<List<AreaInfo>>() {
        };
        return new ApiRequest<List<AreaInfo>>(typeToken).sendBasic(option);
    }

    @Override
    public Request2 createRequest(Object... pageInfo) {
        return getAreaInfoByCity((String) pageInfo[0]);
    }
}
