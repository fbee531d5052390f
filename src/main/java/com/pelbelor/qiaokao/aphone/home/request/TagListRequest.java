/*
 * Fetches the tag list. Like the subject list, it sends only an op_path, ignores args, and expects
 * ArrayList<TagSelectEntity> from ApiRequest.sendSecondary.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.TagSelectEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 标签
 */

public class TagListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "user.userinfo.gettaglist");
        // The empty braces make an anonymous TypeToken subclass, the usual Gson way to keep the
        // generic ArrayList<TagSelectEntity> type.
        TypeToken<ArrayList<TagSelectEntity>> typeToken = new TypeToken<ArrayList<TagSelectEntity>>() {
        };

        ApiRequest<ArrayList<TagSelectEntity>> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
