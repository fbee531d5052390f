/*
 * Sends the follow state of a live room. The live id and a status value from a
 * ReqUpdateLiveFollowState go with the add-attention op_path through ApiRequest.sendSecondary, and
 * the reply is read as plain Object.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqUpdateLiveFollowState;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 学生直播间关注和取消关注接口
 */

public class LiveFollowRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        ReqUpdateLiveFollowState param = (ReqUpdateLiveFollowState) args[0];

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "voicelive.liveinfo.addvoiceliveattention");
        paramMap.put("live_id", param.live_id);
        // status is passed through unchecked, and the op_path stays the same whatever its value.
        paramMap.put("status", param.status);
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };

        ApiRequest<Object> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
