/*
 * Copies six fields of the ReqLike in args[0] into the parameter map under the same names, beside
 * op_path: status, task_id, task_video_id, teacher_uid, dynamics_id and subscription_account_id.
 * The reply is typed as plain Object, so callers get no typed body back.
 */
package com.pelbelor.qiaokao.aphone.subscribe.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqLike;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * <p>点赞</p>
 */
public class PraiseRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... args) {
        ReqLike req = (ReqLike) args[0];
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path","dynamic.dynamicpraise.submitdynamicpraise");
        paramMap.put("status", req.status);
        paramMap.put("task_id", req.task_id);
        paramMap.put("task_video_id", req.task_video_id);
        paramMap.put("teacher_uid", req.teacher_uid);
        paramMap.put("dynamics_id", req.dynamics_id);
        paramMap.put("subscription_account_id", req.subscription_account_id);
        ApiRequest<Object> request = new ApiRequest<Object>(new TypeToken<Object>() {});
        return (Request2) request.sendSecondary(paramMap);
    }
}
