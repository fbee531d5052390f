/*
 * Builds the request that checks a phone verification code. It sends the caller's op path, phone,
 * old phone, type and code from the ReqPerson passed first, and parses the reply as
 * RspCodeValidate.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;
import com.pelbelor.qiaokao.aphone.person.entity.RspCodeValidate;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * 校验手机验证码
 */
public class ValidateCodeRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        ReqPerson reqPerson = (ReqPerson) args[0];
        HashMap<String, Object> option = new HashMap<>();
        option.put("op_path", reqPerson.op_path);
        option.put("phone", reqPerson.phone);
        option.put("old_phone", reqPerson.old_phone);
        option.put("type", reqPerson.type);
        option.put("code", reqPerson.code);
        ApiRequest<RspCodeValidate> request = new ApiRequest<>(RspCodeValidate.class);
        return request.sendOption(option);
    }
}
