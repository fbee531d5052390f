/*
 * Requests the skin list, sending only the caller's op_path, and parses the response as a list of
 * RspSkin.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSkin;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.tsdvideo.entity.RspSkin;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class SkinListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqSkin req = (ReqSkin)params[0];
        final HashMap<String, Object> arg = new HashMap<>();
        // No other request fields are sent, so the server response depends only on the path.
        arg.put("op_path", req.op_path);

        TypeToken<List<RspSkin>> typeToken = new TypeToken<List<RspSkin>>() {
        };
        return new ApiRequest<>(typeToken).sendSecondary(arg);
    }
}
