/*
 * Fetches a RspCenterEntity through sendSecondary. The op_path is not fixed in code; it comes from
 * the BaseReqEntity passed as the first argument.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;
import zhl.common.request.Request2;

import java.util.HashMap;

public class GetCenterInfoRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        BaseReqEntity baseEntity = (BaseReqEntity) objects[0];
        HashMap<String, Object> optionArgs = new HashMap<>();
        // op_path is the only entry in the map; no other field of the entity is copied into it.
        optionArgs.put("op_path", baseEntity.op_path);
        TypeToken<RspCenterEntity> typeToken = new TypeToken<RspCenterEntity>() {
        };
        return new ApiRequest<RspCenterEntity>(typeToken).sendSecondary(optionArgs);
    }
}
