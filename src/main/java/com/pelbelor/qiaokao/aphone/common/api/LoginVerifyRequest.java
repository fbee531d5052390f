/*
 * Builds the request sent with op_path information.userinfo.loginverify through sendBasic, parsing
 * the reply into VerificationEntity; createRequest takes no arguments.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.entity.VerificationEntity;

import java.util.HashMap;

import zhl.common.request.Request2;

public class LoginVerifyRequest extends RequestFactory {
    public static Request2 getLoginVerification() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path", "information.userinfo.loginverify");
        // A plain Class is enough here because VerificationEntity is not generic, unlike the list
        // replies that need a TypeToken.
        return new ApiRequest(VerificationEntity.class).sendBasic(params);
    }

    @Override
    public Request2 createRequest(Object... param) {
        return getLoginVerification();
    }
}
