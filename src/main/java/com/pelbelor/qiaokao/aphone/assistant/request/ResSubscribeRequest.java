/*
 * Builds the request that submits a resource subscription change: the learning resource id,
 * resource type and status, under a fixed op_path. The map goes to ApiRequest.sendSecondary, which
 * returns the Request2.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqResSubscribe;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class ResSubscribeRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        // Only params[0] is read, and it must be a ReqResSubscribe or the cast throws.
        ReqResSubscribe req = (ReqResSubscribe) params[0];
        final HashMap<String, Object> arg = new HashMap<>();
        arg.put("op_path", "taskvideo.ressubscribe.submitressubscribe");
        arg.put("learning_res_id", req.learning_res_id);
        arg.put("res_type", req.res_type);
        arg.put("status", req.status);

        // With a TypeToken of Object, the response body is not mapped to any specific class.
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).sendSecondary(arg);
    }
}
