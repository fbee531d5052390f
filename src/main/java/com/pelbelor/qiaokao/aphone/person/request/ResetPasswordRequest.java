/*
 * Builds the password reset request from the ReqPerson passed first. It sends the caller's op
 * path, user id and verification code, plus new_password encoded by DisplayUtils.encodePassword,
 * and expects a String reply.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.utils.DisplayUtils;

/**
 * 重置密码
 *
 */
public class ResetPasswordRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        ReqPerson user = (ReqPerson) args[0];
        HashMap<String, Object> option = new HashMap<>();
        option.put("op_path", user.op_path);
        option.put("new_password", DisplayUtils.encodePassword(user.new_password));
        option.put("user_id", user.user_id);
        option.put("code", user.code);
        return new ApiRequest<>(String.class).sendOption(option);
    }
}
