/*
 * Sends a paged search for subscription accounts. The ReqSearchSubscribe in args[0] supplies the
 * query text and paging, and the reply is parsed as a List<SubscribeEntity>.
 */
package com.pelbelor.qiaokao.aphone.subscribe.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.subscribe.entity.SubscribeEntity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSearchSubscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * <p>搜索订阅列表</p>
 */
public class SearchSubscribeRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... args) {
        ReqSearchSubscribe req = (ReqSearchSubscribe) args[0];
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "subscription.subinfo.getsublist");
        // The query travels under the key content rather than name; SearchActivity fills name with
        // the search box text exactly as typed.
        paramMap.put("content", req.name);
        paramMap.put("page_no", req.page_no);
        paramMap.put("page_size", req.page_size);
        ApiRequest<List<SubscribeEntity>> request = new ApiRequest<List<SubscribeEntity>>(new TypeToken<List<SubscribeEntity>>() {});
        return (Request2) request.sendSecondary(paramMap);
    }
}
