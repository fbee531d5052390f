/*
 * Builds the request for the exercise list attached to one video. It sends a fixed op_path and
 * task_video_id through ApiRequest.sendSecondary.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqPractice;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspChannel;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;

/**
 * 获取视频对应的习题列表
 */
public class PracticeRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {
        ReqPractice req = (ReqPractice) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "learningres.classwork.getquestionlistbytaskvideoid");
        params.put("task_video_id",req.task_video_id);
        // The reply is parsed as a single RspChannel, the same type ChannelDetailRequest uses, not
        // as a list.
        TypeToken<RspChannel> dataType = new TypeToken<RspChannel>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
