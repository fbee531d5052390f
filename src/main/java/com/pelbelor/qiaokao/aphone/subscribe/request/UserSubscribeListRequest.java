/*
 * Fetches a List<SubscribeEntity> with op_path as the only parameter and no paging. args is never
 * read, so any arguments, or none, are accepted.
 */
package com.pelbelor.qiaokao.aphone.subscribe.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.subscribe.entity.SubscribeEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * <p>用户订阅列表</p>
 */
public class UserSubscribeListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "subscription.subinfo.getusersublist");
        ApiRequest<List<SubscribeEntity>> request = new ApiRequest<List<SubscribeEntity>>(new TypeToken<List<SubscribeEntity>>() {});
        return (Request2) request.sendSecondary(paramMap);
    }
}
