/*
 * Turns a ReqScore into a request: its operation path, subject and paging values go into a
 * parameter map, and the response is typed as a list of RspDataType for parsing.
 */
package com.pelbelor.qiaokao.aphone.score.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.score.entity.req.ReqScore;
import com.pelbelor.qiaokao.aphone.score.entity.rsp.RspDataType;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;

public class ScoreRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        // params[0] must be a ReqScore; anything else throws ClassCastException.
        ReqScore reqScore = (ReqScore) params[0];
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("op_path", reqScore.op_path);
        paramsMap.put("subject", reqScore.subject);
        paramsMap.put("page_no", reqScore.page_no);
        paramsMap.put("page_size", reqScore.page_size);
        // The anonymous subclass keeps the generic List<RspDataType> type at runtime, which Gson
        // needs to build each list element as an RspDataType.
        TypeToken type = new TypeToken<List<RspDataType>>() {
        };
        return (Request2) new ApiRequest<>(type).sendSecondary(paramsMap);
    }
}
