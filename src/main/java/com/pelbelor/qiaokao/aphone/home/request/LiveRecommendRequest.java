/*
 * Asks for the recommended live room list. The request carries only its op_path, so createRequest
 * reads none of its arguments.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 推荐直播间
 */
public class LiveRecommendRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "voicelive.liveinfo.getvoiceliverecommendlist");
        // The anonymous subclass keeps the full List<RspLiveSquareEntity> type, which a plain
        // class literal would lose to erasure.
        TypeToken<List<RspLiveSquareEntity>> typeToken = new TypeToken<List<RspLiveSquareEntity>>() {
        };

        ApiRequest<List<RspLiveSquareEntity>> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
