/*
 * Builds the member info request for a user type, sent with op_path pay.member.getusermemberinfov3
 * through sendDefault and parsed into UserMemberEntity.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.UserMemberEntity;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * Description :获取会员信息
 */
public class UserMemberInfoRequest extends RequestFactory {
    public static Request2 getUserMemberInfo(int userType) {
        HashMap<String, Object> params = new HashMap<>();
        TypeToken typeToken = new TypeToken<UserMemberEntity>() {
        };
        params.put("user_type", userType);
        params.put("op_path", "pay.member.getusermemberinfov3");

        return new ApiRequest(typeToken).sendDefault(params);
    }

    @Override
    public Request2 createRequest(Object... param) {
        // param[0] must be an Integer; the cast unboxes it into the user_type value.
        return getUserMemberInfo((int) param[0]);
    }


}
