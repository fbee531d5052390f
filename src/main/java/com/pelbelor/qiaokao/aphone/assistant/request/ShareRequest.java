/*
 * Builds a share submission whose fields depend on the op_path the caller supplies, and sends it
 * through ApiRequest.sendSecondary.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqShare;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class ShareRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqShare req = (ReqShare)params[0];
        final HashMap<String, Object> arg = new HashMap<>();
        // Only the dynamic-share path sends dynamic_id alone; any other path sends task_id,
        // task_video_id and uid. req.op_path must be non-null, because equals is called on it.
        if (req.op_path.equals("dynamic.dynamicshare.submitdynamicshare")) {
            arg.put("dynamic_id", req.dynamic_id);
        } else {
            arg.put("task_id", req.task_id);
            arg.put("task_video_id", req.task_video_id);
            arg.put("uid", req.uid);
        }
        arg.put("op_path", req.op_path);
        // No TypeToken is passed here, unlike the requests that expect a typed response.
        return new ApiRequest<>().sendSecondary(arg);
    }
}
