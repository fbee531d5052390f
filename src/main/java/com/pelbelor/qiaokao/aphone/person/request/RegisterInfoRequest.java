/*
 * Builds the request that fetches registration info for a phone number and verification code.
 * createRequest reads both as Strings from its first two arguments and passes them to
 * buildRegisterInfoRequest, which sends them under a fixed op path.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * 获取注册信息
 *
 */
public class RegisterInfoRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        String phone = (String) params[0];
        String code = (String) params[1];
        return buildRegisterInfoRequest(phone, code);
    }

    /**
     * 按手机号和验证码获取注册信息
     */
    private static Request2 buildRegisterInfoRequest(String phone, String code) {

        HashMap<String, Object> option = new HashMap<>();
        option.put("phone", phone);
        option.put("code", code);
        option.put("op_path", "information.userinfo.getregisterinfo");

        // No specific entity class is asked for, so the response is not mapped to a model type.
        TypeToken typeToken = new TypeToken<Object>() {
        };

        ApiRequest<Object> request = new ApiRequest<>(typeToken);
        return request.sendOption(option);
    }
}
