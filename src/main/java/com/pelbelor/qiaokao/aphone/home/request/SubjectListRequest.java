/*
 * Fetches the subject list with no parameters beyond the op_path. args is ignored and the reply is
 * typed as ArrayList<HomeCommonSelect>.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.HomeCommonSelect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 学科列表
 */

public class SubjectListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        // Each call builds a fresh map and ApiRequest, so the factory holds no state between
        // requests.
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "user.userinfo.getsubjectlist");
        TypeToken<ArrayList<HomeCommonSelect>> typeToken = new TypeToken<ArrayList<HomeCommonSelect>>() {
        };

        ApiRequest<ArrayList<HomeCommonSelect>> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
