/*
 * Builds a subject-list request from the caller's op_path and type, plus agency_id when one is
 * set. The response is parsed as a list of RspSubject.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class SubjectListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqSubject req = (ReqSubject)params[0];
        final HashMap<String, Object> arg = new HashMap<>();
        // An agency_id of zero or below is left out of the map entirely rather than sent.
        if (req.agency_id > 0) {
            arg.put("agency_id", req.agency_id);
        }
        arg.put("op_path", req.op_path);
        arg.put("type", req.type);
        TypeToken<List<RspSubject>> typeToken = new TypeToken<List<RspSubject>>() {
        };
        return new ApiRequest<>(typeToken).sendSecondary(arg);
    }
}
