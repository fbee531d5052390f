/*
 * Reports that a student closed a live voice room. createRequest reads the live id from its first
 * argument and adds it beside a fixed op_path. It returns the Request2 from
 * ApiRequest.sendSecondary, with the reply left as plain Object.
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
 * 学员主动关闭直播间
 */

public class CloseLiveRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        // Casting args[0] throws ClassCastException if the caller passes anything but a ReqLive.
        ReqLive param = (ReqLive) args[0];
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "voicelive.liveroom.submitstudentclosevoiceliveroom");
        paramMap.put("live_id", param.live_id);
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };

        ApiRequest<Object> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
