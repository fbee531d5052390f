/*
 * Builds a paged exam-list request. It copies op_path, type, subject and the paging fields from
 * the ReqExam passed first, sends them through ApiRequest.sendSecondary, and parses the reply as a
 * list of RspExamination.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExam;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamination;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

/**
 * 试卷列表
 */
public class ExamRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {

        ReqExam req = (ReqExam) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path",req.op_path);
        params.put("type",req.type);
        // The request's subject field is sent under the key subject_id.
        params.put("subject_id",req.subject);
        params.put("page_no",req.page_no);
        params.put("page_size",req.page_size);
        TypeToken<List<RspExamination>> dataType = new TypeToken<List<RspExamination>>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
