/*
 * Reports a study log. subject_id, book_id and knowledge_id from the ReqLearnLog in params[0] are
 * sent with the submitstudylog op_path via sendSecondary.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearnLog;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

/**
 * 上报学习日志
 */
public class SubmitLearnLogRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        HashMap<String, Object> dataSet = new HashMap<>();
        ReqLearnLog learnLog = (ReqLearnLog) params[0];
        dataSet.put("op_path", "study.knowledge.submitstudylog");
        dataSet.put("subject_id", learnLog.subject_id);
        dataSet.put("book_id", learnLog.book_id);
        dataSet.put("knowledge_id", learnLog.knowledge_id);

        // The reply is parsed only as a plain Object, so no typed result is read from this call.
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).sendSecondary(dataSet);
    }
}
