/*
 * Fetches member information as a RspCenterEntity through sendSecondary. createRequest ignores its
 * arguments; unlike GetCenterInfoRequest, it uses a fixed op_path.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;
import zhl.common.request.Request2;

import java.util.HashMap;

public class GetMemberInfoRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        HashMap<String, Object> optionArgs = new HashMap<>();
        optionArgs.put("op_path", "member.qkmember.getusermemberinfov2");
        TypeToken<RspCenterEntity> typeToken = new TypeToken<RspCenterEntity>() {
        };
        return new ApiRequest<RspCenterEntity>(typeToken).sendSecondary(optionArgs);
    }
}
