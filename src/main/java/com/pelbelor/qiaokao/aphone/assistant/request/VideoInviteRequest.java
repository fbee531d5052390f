/*
 * Submits a task video invite with only task_id and task_video_id under a fixed op_path.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoShare;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class VideoInviteRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqVideoShare req = (ReqVideoShare)params[0];
        final HashMap<String, Object> arg = new HashMap<>();
        arg.put("op_path", "taskvideo.taskvideoinvite.submittaskvideoinvite");
        arg.put("task_id", req.task_id);
        arg.put("task_video_id", req.task_video_id);
        // No TypeToken is given, so no typed response class is supplied.
        return new ApiRequest<>().sendSecondary(arg);
    }
}
