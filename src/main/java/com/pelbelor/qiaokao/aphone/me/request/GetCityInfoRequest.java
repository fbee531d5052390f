/*
 * Requests the cities of one province. createRequest casts its first argument to a String province
 * code, and getCityInfo sends it with a fixed op_path through sendBasic. The response is expected
 * to be a list of AreaInfo, the same type the area and province requests use.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.AreaInfo;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

public class GetCityInfoRequest extends RequestFactory {
    private Request2 getCityInfo(String province_code) {
        HashMap<String, Object> option = new HashMap();
        option.put("province_code", province_code);
        option.put("op_path", "resource.area.getcityinfo");
        // The anonymous subclass captures List<AreaInfo>, even though the declared variable type
        // is raw.
        TypeToken typeToken = new TypeToken<List<AreaInfo>>() {
        };
        return new ApiRequest<List<AreaInfo>>(typeToken).sendBasic(option);
    }

    @Override
    public Request2 createRequest(Object... pageInfo) {
        return getCityInfo((String) pageInfo[0]);
    }
}
