/*
 * Requests textbook home information. The book, subject, grade and version ids from the ReqLearn
 * in params[0] go with the gethomeinfo op_path through sendSecondary, and the reply is parsed as
 * RspLearnEntity.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqLearn;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnEntity;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

/**
 * 查询教材信息
 */
public class LearnEntityRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {

        ReqLearn learn = (ReqLearn) params[0];
        HashMap<String, Object> dataSet = new HashMap<>();
        dataSet.put("op_path", "study.knowledge.gethomeinfo");
        dataSet.put("book_id", learn.book_id);
        dataSet.put("subject_id", learn.subject_id);
        dataSet.put("grade_id", learn.grade_id);
        dataSet.put("version_id", learn.version_id);

        // LearnHomeInfoRequest sends the same op_path and fields but parses the reply as
        // RspLearnHomeInfo, so the two differ only in result type.
        TypeToken<RspLearnEntity> typeToken = new TypeToken<RspLearnEntity>() {

        };
        return new ApiRequest<>(typeToken).sendSecondary(dataSet);
    }

}
