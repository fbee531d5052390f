/*
 * Fetches English word details by id for study. word_id from the ReqWordSearch in params[0] is
 * sent with the study.english.getwordinfo op_path via sendSecondary. The reply shares the
 * RspEngWordInfo type with the query-based EngWordInfoRequest, which uses sendBasic instead.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspEngWordInfo;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class StudyEngWordInfoRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqWordSearch wordSearch = (ReqWordSearch) params[0];
        HashMap<String, Object> dataSet = new HashMap<>();
        dataSet.put("op_path", "study.english.getwordinfo");
        dataSet.put("word_id", wordSearch.word_id);
        TypeToken<RspEngWordInfo> typeToken = new TypeToken<RspEngWordInfo>() {
        };
        return new ApiRequest<>(typeToken).sendSecondary(dataSet);
    }
}
