/*
 * Builds a video-play request from paging, task, video and question fields, then adds teacher,
 * dynamic and subscription fields depending on the request type. The response is parsed as a list
 * of RspVideoPlay.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class VideoPlayRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqVideoPlay req = (ReqVideoPlay)params[0];
        final HashMap<String, Object> arg = new HashMap<>();
        arg.put("op_path", req.op_path);
        arg.put("action", req.action);
        arg.put("task_id", req.task_id);
        arg.put("task_video_id", req.task_video_id);
        arg.put("page_no", req.page_no);
        arg.put("page_size", req.page_size);
        arg.put("ques_guid", req.ques_guid);
        // teacher_uid is sent only when it is positive.
        if (req.teacher_uid > 0) {
            arg.put("teacher_uid", req.teacher_uid);
        }
        // The type key itself is sent only when type is 1; for types 2 and 4 the server sees only
        // the extra fields added below.
        if (req.type == 1) {
            arg.put("type", req.type);
        }
        // For type 2, each id is sent only if positive: dynamic_id 5 with subscription_id 0 sends
        // just dynamic_id.
        if (req.type == 2) {
            if (req.dynamic_id > 0) {
                arg.put("dynamic_id", req.dynamic_id);
            }
            if (req.subscription_id > 0) {
                arg.put("subscription_id", req.subscription_id);
            }
        } else if (req.type == 4) {
            arg.put("dynamic_id", req.dynamic_id);
            arg.put("subscription_id", req.subscription_id);
            arg.put("source", 1);
        }
        TypeToken<List<RspVideoPlay>> typeToken = new TypeToken<List<RspVideoPlay>>() {
        };
        return new ApiRequest<>(typeToken).sendSecondary(arg);
    }
}
