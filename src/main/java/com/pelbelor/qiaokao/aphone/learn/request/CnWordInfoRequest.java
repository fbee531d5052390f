/*
 * Builds the request that looks up a Chinese character or word. The first parameter must be a
 * ReqWordSearch, and its query goes into the payload beside the op_path. The reply is parsed as
 * RspCnWordInfo through ApiRequest.sendBasic.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspCnWordInfo;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

/**
 * 查单字词
 */

public class CnWordInfoRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqWordSearch wordSearch = (ReqWordSearch) params[0];
        HashMap<String, Object> dataSet = new HashMap<>();
        dataSet.put("op_path", "resource.dict.cn.getcnwordinfo");
        dataSet.put("query", wordSearch.query);
        // The anonymous subclass keeps the generic type available at runtime so Gson can read it.
        TypeToken<RspCnWordInfo> typeToken = new TypeToken<RspCnWordInfo>() {
        };
        return new ApiRequest<>(typeToken).sendBasic(dataSet);

    }
}
