/*
 * Builds the request for a resource's module question list. It sends a fixed op_path and
 * learning_res_id through ApiRequest.sendSecondary and parses the reply as a list of
 * SubjectFirstItem.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.SubjectFirstItem;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

/**
 * 模块题目列表
 */
public class ModuleQuestionListRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {

        // Only learning_res_id is read from the ReqExamContent, and its op_path field is replaced
        // by the fixed path below.
        ReqExamContent req = (ReqExamContent) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path","learningres.learningresinfo.getmodulequeslistbyresid");
        params.put("learning_res_id",req.learning_res_id);
        TypeToken<List<SubjectFirstItem>> dataType = new TypeToken<List<SubjectFirstItem>>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
