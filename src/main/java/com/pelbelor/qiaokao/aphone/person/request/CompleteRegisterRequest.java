/*
 * Builds the request that finishes registration from the ReqPerson passed first. It sends that
 * object's op path, user id, verification code and real name, plus its password encoded by
 * DisplayUtils, and parses the reply as a UserEntity.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.utils.DisplayUtils;

public class CompleteRegisterRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... args) {
        ReqPerson reqPerson = (ReqPerson) args[0];
        HashMap<String, Object> option = new HashMap<>();
        option.put("op_path", reqPerson.op_path);
        option.put("user_id", reqPerson.user_id);
        option.put("password", DisplayUtils.encodePassword(reqPerson.password));
        option.put("code", reqPerson.code);
        option.put("real_name", reqPerson.real_name);
        // The anonymous subclass keeps the generic UserEntity type at runtime, so ApiRequest can
        // parse the response into it.
        TypeToken typeToken = new TypeToken<UserEntity>() {
        };

        ApiRequest<UserEntity> request = new ApiRequest<>(typeToken);
        return request.sendOption(option);
    }

}
