/*
 * Gets the user's token info with an SMS verification code. createRequest takes the code as a
 * String and the uid as an int and passes them to buildSmsLoginRequest. That method adds the same
 * fixed business id and client id as the login token request and parses the reply as
 * PhoneLoginEntity.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.person.entity.PhoneLoginEntity;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * 通过短信验证码获取 Token 信息
 *
 */
public class SmsLoginRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... os) {
        String param = (String) os[0];
        // The second argument must be a boxed Integer; any other type fails this cast with a
        // ClassCastException.
        int uid = (int) os[1];
        return buildSmsLoginRequest(param,uid);
    }

    /**
     * 获取用户Token
     */
    public static Request2 buildSmsLoginRequest(String code,int uid) {
        HashMap<String, Object> option = new HashMap<>();
        option.put("business_id", 100020);
        option.put("client_id", "qiaokao-ejxx");
        option.put("code", code);
        option.put("uid", uid);
        option.put("op_path", "information.userinfo.getusertokenbysmscode");
        TypeToken typeToken = new TypeToken<PhoneLoginEntity>() {
        };
        ApiRequest<PhoneLoginEntity> apiRequest = new ApiRequest<PhoneLoginEntity>(typeToken);
        return apiRequest.sendOption(option);
    }
}
