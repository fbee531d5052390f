/*
 * Builds the purview request for a grade and volume, sent with op_path
 * pay.member.getusernewpurviewinfov3 through sendBasic and parsed into a List of
 * UserPurviewEntity.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.UserPurviewEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;

/**
 * Description   :会员权限相关
 */
public class UserPurviewRequest extends RequestFactory {
    public static Request2 getUserPurviewInfo(int clazz,int volume) {
        HashMap<String, Object> params = new HashMap<>();
        TypeToken typeToken = new TypeToken<List<UserPurviewEntity>>() {
        };
        params.put("grade_id", clazz);
        params.put("volume", volume);
        // The user id is not passed by the caller; it is whatever App.getUserId returns when the
        // request is built.
        params.put("user_id", App.getUserId());
        params.put("op_path", "pay.member.getusernewpurviewinfov3");

        return new ApiRequest(typeToken).sendBasic(params);
    }

    @Override
    public Request2 createRequest(Object... param) {
        // param[0] is the grade id and param[1] the volume, and both must be Integers.
        return getUserPurviewInfo((int) param[0],(int) param[1]);
    }
}
