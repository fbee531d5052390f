/*
 * Builds the request for a learning resource's home details. It sends a fixed op_path and
 * learning_res_id through ApiRequest.sendSecondary.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqChannel;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspChannel;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;

/**
 * 获取学习资源详情
 */
public class ChannelDetailRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {
        ReqChannel req = (ReqChannel) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "learningres.learningresinfo.getlearningreshomebyresid");
        params.put("learning_res_id",req.learning_res_id);
        // Parsed as a single RspChannel, the same reply type that PracticeRequest uses for its
        // exercise list.
        TypeToken<RspChannel> dataType = new TypeToken<RspChannel>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
