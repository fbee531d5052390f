/*
 * Builds the request for more answer videos related to one question. It sends a fixed op_path,
 * guid and task_video_id through ApiRequest.sendSecondary and parses the reply as a list of
 * RspMoreAnwser.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqMoreAnswer;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspMoreAnwser;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

/**
 * 相关问题的更多解答
 */
public class MoreAnswerRequest extends zhl.common.request.RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {

        ReqMoreAnswer req = (ReqMoreAnswer) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "learningres.questioninfo.getmoretaskvideo");
        params.put("guid",req.guid);
        // task_video_id goes along with guid, so the caller must fill both fields of ReqMoreAnswer
        // before the request is built.
        params.put("task_video_id",req.task_video_id);
        TypeToken<List<RspMoreAnwser>> dataType = new TypeToken<List<RspMoreAnwser>>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
