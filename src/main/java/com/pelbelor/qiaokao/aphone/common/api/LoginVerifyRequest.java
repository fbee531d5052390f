package com.pelbelor.qiaokao.aphone.common.api;

import com.pelbelor.qiaokao.aphone.common.entity.VerificationEntity;

import java.util.HashMap;

import zhl.common.request.BaseRequest;
import zhl.common.request.Request2;

/**
 * Requests the login verification result, which is parsed directly into VerificationEntity.
 */
public class LoginVerifyRequest extends BaseRequest {
    public static Request2 getLoginVerification() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "information.userinfo.loginverify");
        // A plain class literal is enough here because the result type is not generic.
        return new ApiRequest(VerificationEntity.class).sendBasic(params);
    }

    @Override
    public Request2 execute(Object... param) {
        return getLoginVerification();
    }
}
