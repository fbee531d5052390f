/*
 * Builds a question-list request from the caller's op_path and a ques_guid. It sends through
 * ApiRequest.sendSecondary and parses the reply as a list of RspExamListItem.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExamList;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamListItem;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

/**
 * 我的错题，收藏题，UGC出题
 */
public class ExamListRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {

        ReqExamList req = (ReqExamList) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path",req.op_path);
        // ques_guid is put even when null, because HashMap accepts null values.
        params.put("ques_guid",req.ques_guid);
        TypeToken<List<RspExamListItem>> dataType = new TypeToken<List<RspExamListItem>>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
