/*
 * Builds a bind request from a ReqUserBind. createRequest copies its op_path, agency_id and type
 * into an argument map and sends that map through ApiRequest.sendOption. The response is expected
 * to be a list of RspUserBindInfo.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.ReqUserBind;
import com.pelbelor.qiaokao.aphone.me.entity.RspUserBindInfo;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

public class BindUserRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        // objects[0] must be a ReqUserBind: another type fails here with a ClassCastException, and
        // a call with no arguments fails on the index.
        ReqUserBind reqUserBind = (ReqUserBind) objects[0];
        HashMap<String, Object> args = new HashMap<>();
        args.put("op_path", reqUserBind.op_path);
        args.put("agency_id", reqUserBind.agency_id);
        args.put("type", reqUserBind.type);
        // The anonymous TypeToken subclass keeps the generic List<RspUserBindInfo> type at
        // runtime, so Gson can deserialize the list.
        TypeToken<List<RspUserBindInfo>> typeToken = new TypeToken<List<RspUserBindInfo>>() {
        };
        return new ApiRequest<List<RspUserBindInfo>>(typeToken).sendOption(args);
    }
}
