/*
 * Sends a subscription state change for one account. The map holds only op_path, status and id,
 * all taken from the ReqSubscribeState in args[0]. SearchActivity.changeSubscribe is one place
 * that fills that object. The reply is typed as plain Object, so no result fields are parsed.
 */
package com.pelbelor.qiaokao.aphone.subscribe.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSubscribeState;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * <p>订阅/取消订阅</p>
 */
public class SubscribeStatusRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... args) {
        ReqSubscribeState req = (ReqSubscribeState) args[0];
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "subscription.subinfo.updatesubstatus");
        // status is the state wanted (1 subscribe, 0 unsubscribe); the callers already set the
        // opposite of the current state.
        paramMap.put("status", req.status);
        paramMap.put("id", req.id);
        ApiRequest<Object> request = new ApiRequest<>(new TypeToken<Object>() {});
        return (Request2) request.sendSecondary(paramMap);
    }
}
