/*
 * Asks for video download info for a task, video, resource and set of question guids under a fixed
 * op_path, and parses the response as RspVideoDown.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoDownload;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoDown;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class VideoDownloadRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqVideoDownload req = (ReqVideoDownload)params[0];
        final HashMap<String, Object> arg = new HashMap<>();
        arg.put("op_path", "taskvideo.questaskvideo.getvideodownloadinfo");
        arg.put("task_id", req.task_id);
        arg.put("task_video_id", req.task_video_id);
        arg.put("type", req.type);
        arg.put("learning_res_id", req.learning_res_id);
        // question_guids is placed in the map as the request holds it, with no conversion here.
        arg.put("question_guids", req.question_guids);

        TypeToken<RspVideoDown> typeToken = new TypeToken<RspVideoDown>() {
        };
        return new ApiRequest<>(typeToken).sendSecondary(arg);
    }
}
