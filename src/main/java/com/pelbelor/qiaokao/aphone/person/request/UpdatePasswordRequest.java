/*
 * Builds the change-password request from the ReqPerson passed first. It sends the user id and
 * both the old and new passwords, each encoded by DisplayUtils.encodePassword, under a fixed op
 * path, and expects a String reply.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.utils.DisplayUtils;

/**
 * 修改登录密码
 *
 */
public class UpdatePasswordRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        ReqPerson user = (ReqPerson) args[0];
        HashMap<String, Object> option = new HashMap<>();
        option.put("op_path", "message.security.updatepassword");
        option.put("new_password", DisplayUtils.encodePassword(user.new_password));
        option.put("old_password", DisplayUtils.encodePassword(user.old_password));
        option.put("user_id", user.user_id);
        return new  ApiRequest<>(String.class).sendOption(option);
    }
}
