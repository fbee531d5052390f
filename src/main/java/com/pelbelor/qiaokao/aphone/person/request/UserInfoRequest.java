/*
 * Builds a general info request whose endpoint is chosen only by the op path of the ReqPerson
 * passed first, and parses the reply as UserEntity.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.person.entity.ReqPerson;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * 统一获取 信息 接口
 *
 */
public class UserInfoRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... os) {
        ReqPerson params = (ReqPerson) os[0];
        HashMap<String, Object> options = new HashMap<>();
        options.put("op_path", params.op_path);

        ApiRequest<UserEntity> request = new ApiRequest<>(UserEntity.class);
        // Goes through sendSecondary rather than the sendOption call used by most other requests
        // here.
        return request.sendSecondary(options);
    }
}
