/*
 * Builds an exam-content request from the caller's op_path and learning_res_id. It sends through
 * ApiRequest.sendSecondary and expects a list of RspExamContent.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamContent;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

/**
 * 试卷信息
 */
public class ExamContentRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {
        ReqExamContent req = (ReqExamContent) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path",req.op_path);
        params.put("learning_res_id",req.learning_res_id);
        // The list shape is what separates this factory from ExamContentDetailRequest, which
        // parses one object from identical params.
        TypeToken<List<RspExamContent>> dataType = new TypeToken<List<RspExamContent>>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
