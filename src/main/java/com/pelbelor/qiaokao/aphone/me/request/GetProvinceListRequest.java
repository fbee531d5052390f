/*
 * Fetches the province list as a list of AreaInfo through sendBasic. createRequest ignores its
 * arguments, so the map holds only the op_path.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.AreaInfo;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

public class GetProvinceListRequest extends RequestFactory {
    private Request2 getProvinces() {
        HashMap<String, Object> option = new HashMap();
        option.put("op_path", "resource.area.getprovinceinfo");
        TypeToken typeToken = new TypeToken<List<AreaInfo>>() {
        };
        return new ApiRequest<List<AreaInfo>>(typeToken).sendBasic(option);
    }

    @Override
    public Request2 createRequest(Object... pageInfo) {
        return getProvinces();
    }
}
