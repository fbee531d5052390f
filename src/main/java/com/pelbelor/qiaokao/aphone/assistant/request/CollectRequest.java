/*
 * Builds a collect request whose op_path comes from the caller, so one factory can serve several
 * endpoints. createRequest copies seven fields unchanged from the ReqCollect passed first and
 * sends them through ApiRequest.sendSecondary.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqCollect;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;

/**
 * 收藏相关请求
 */
public class CollectRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {

        ReqCollect req = (ReqCollect) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path",req.op_path);
        params.put("learning_res_id",req.learning_res_id);
        params.put("ques_guid",req.ques_guid);
        params.put("task_id",req.task_id);
        params.put("task_video_id",req.task_video_id);
        params.put("status",req.status);
        params.put("res_type",req.res_type);
        // TypeToken<Object> gives no model class, so the reply is parsed into generic Gson values.
        TypeToken<Object> dataType = new TypeToken<Object>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
