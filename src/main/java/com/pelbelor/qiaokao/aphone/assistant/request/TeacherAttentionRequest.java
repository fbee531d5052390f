/*
 * Builds a teacher-follow request from the caller's op_path, status and teacher_uid. It sends them
 * through ApiRequest.sendSecondary.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;

/**
 * 教师关注
 */
public class TeacherAttentionRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {

        ReqTeacherAttention req = (ReqTeacherAttention) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path",req.op_path);
        params.put("status",req.status);
        params.put("teacher_uid",req.teacher_uid);
        // TypeToken<Object> means the reply is parsed into generic Gson values rather than into a
        // model class.
        TypeToken<Object> dataType = new TypeToken<Object>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
