/*
 * Builds the request for a book's listen info. createRequest sends only learning_res_id and a
 * fixed op_path through ApiRequest.sendBasic, expecting a single RspDigitalBookListenInfo object.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqListenBook;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspDigitalBookListenInfo;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;

/**
 * 获取数字书，听课程的基本信息
 */
public class BookListenInfoRequest extends zhl.common.request.RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        ReqListenBook req = (ReqListenBook) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("learning_res_id",req.learning_res_id);
        params.put("op_path", "resource.digitalbook.getdigitalbooklisten");
        // The anonymous TypeToken subclass keeps the generic type at runtime, which Gson needs in
        // order to parse the reply.
        TypeToken<RspDigitalBookListenInfo> dataType = new TypeToken<RspDigitalBookListenInfo>(){};
        return (Request2) new ApiRequest<>(dataType).sendBasic(params);
    }
}
