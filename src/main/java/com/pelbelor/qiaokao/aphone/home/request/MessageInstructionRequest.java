/*
 * Submits a live message instruction. A ReqLive supplies the live id and an instruction type, both
 * sent with a fixed op_path through ApiRequest.sendSecondary, with the reply typed as plain
 * Object.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 直播消息指令
 */

public class MessageInstructionRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        ReqLive param = (ReqLive) args[0];

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "voicelive.liveinfo.submitmessageinstruction");
        paramMap.put("live_id", param.live_id);
        // type is forwarded as set on the ReqLive; its allowed values are not checked here.
        paramMap.put("type", param.type);
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };

        ApiRequest<Object> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
