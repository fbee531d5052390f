/*
 * Submits a praise status for a live room. A ReqLiveStar supplies the live id and status, which go
 * with the add-praise op_path into the map handed to ApiRequest.sendSecondary. The resulting
 * Request2 has an Object reply.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveStar;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 点赞
 */

public class LivePraiseRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        // Only args[0] is read; any further arguments are ignored.
        ReqLiveStar param = (ReqLiveStar) args[0];

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "voicelive.livepraise.addvoicelivepraise");
        paramMap.put("live_id", param.live_id);
        paramMap.put("status", param.status);
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };

        ApiRequest<Object> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
