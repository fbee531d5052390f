/*
 * Looks up full English word details by text. The query of the ReqWordSearch in params[0] is sent
 * with the getenwordinfo op_path via sendBasic, and the reply is parsed as RspEngWordInfo.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspEngWordInfo;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class EngWordInfoRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqWordSearch wordSearch = (ReqWordSearch) params[0];
        HashMap<String, Object> dataSet = new HashMap<>();
        dataSet.put("op_path", "resource.dict.en.getenwordinfo");
        dataSet.put("query", wordSearch.query);
        // level is the fixed string "2" on every call, and the caller cannot change it.
        dataSet.put("level", "2");
        TypeToken<RspEngWordInfo> typeToken = new TypeToken<RspEngWordInfo>() {
        };
        return new ApiRequest<>(typeToken).sendBasic(dataSet);
    }
}
