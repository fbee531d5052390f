/*
 * Builds a like request whose op_path comes from the caller. It sends status, task, video and
 * teacher identifiers through ApiRequest.sendSecondary, and the reply is parsed into generic Gson
 * values.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqLike;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;

/**
 * 点赞相关请求
 */
public class LikeRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {

        ReqLike req = (ReqLike) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path",req.op_path);
        params.put("status",req.status);
        params.put("task_id",req.task_id);
        params.put("task_video_id",req.task_video_id);
        params.put("teacher_uid",req.teacher_uid);
        // For the dynamic-praise path only, dynamics_id and subscription_account_id are added, so
        // six keys are sent instead of five. A null op_path throws NullPointerException here.
        if(req.op_path.equals("dynamic.dynamicpraise.submitdynamicpraise")){
            params.put("dynamics_id",req.dynamics_id);
            params.put("subscription_account_id",req.subscription_account_id);
        }
        TypeToken<Object> dataType = new TypeToken<Object>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
