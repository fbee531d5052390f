/*
 * Builds a comment submission carrying the comment, parent, target user, task and video ids and
 * the content. The dynamic-comment path also adds dynamic and subscription account ids, and the
 * map is sent through ApiRequest.sendSecondary.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class SubmitCommentRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqSubmitComment req = (ReqSubmitComment)params[0];
        final HashMap<String, Object> arg = new HashMap<>();
        // These seven keys are sent on every path, whether or not a given field applies to it.
        arg.put("op_path", req.op_path);
        arg.put("comment_id", req.comment_id);
        arg.put("parent_comment_id", req.parent_comment_id);
        arg.put("task_id", req.task_id);
        arg.put("to_uid", req.to_uid);
        arg.put("task_video_id", req.task_video_id);
        arg.put("content", req.content);
        // Only this op_path adds dynamics_id and subscription_account_id; req.op_path must be
        // non-null for equals.
        if (req.op_path.equals("dynamic.teacherdynamic.submitdynamiccomment")) {
            arg.put("dynamics_id", req.dynamics_id);
            arg.put("subscription_account_id", req.subscription_account_id);
        }

        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).sendSecondary(arg);
    }
}
