/*
 * Builds the request that asks the server to check the user's password. It reads a ReqPerson from
 * the first argument, encodes its password with DisplayUtils, sends it under a fixed op path and
 * expects a String reply.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.utils.DisplayUtils;

/**
 * 验证密码
 *
 */
public class CheckPasswordRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqPerson user = (ReqPerson) params[0];
        HashMap<String, Object> option = new HashMap<>();
        option.put("op_path", "message.security.checkpassword");
        option.put("password", DisplayUtils.encodePassword(user.password));
        return new  ApiRequest<>(String.class).sendOption(option);
    }
}
