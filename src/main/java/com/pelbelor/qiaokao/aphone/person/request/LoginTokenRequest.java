/*
 * Exchanges a login authorization token for the user's token info. createRequest casts its first
 * argument to String and hands it to buildLoginTokenRequest. That method adds a fixed business id
 * and client id, a sign from computeSign, and parses the reply as PhoneLoginEntity.
 */
package com.pelbelor.qiaokao.aphone.person.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.person.entity.PhoneLoginEntity;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.utils.FileUtil;

/**
 * 通过登录授权Token 获取 Token 信息
 *
 */
public class LoginTokenRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... os) {
        String param = (String) os[0];
        return buildLoginTokenRequest(param);
    }

    /**
     * 获取用户Token
     */
    public static Request2 buildLoginTokenRequest(String loginToken) {
        HashMap<String, Object> option = new HashMap<>();
        option.put("business_id", 100020);
        option.put("client_id", "qiaokao-ejxx");
        option.put("login_token", loginToken);
        option.put("sign", computeSign(loginToken));
        option.put("op_path", "information.userinfo.getusertokenbylogintoken");
        TypeToken typeToken = new TypeToken<PhoneLoginEntity>() {
        };

        ApiRequest<PhoneLoginEntity> request = new ApiRequest<>(typeToken);
        // Sent with sendOptionAlt, unlike the other requests in this package, which use sendOption
        // or sendSecondary.
        return request.sendOptionAlt(option);
    }

    private static String computeSign(String loginToken){
        String sign = "";
        try{
            // Joins four parts with "&" in a fixed order: the leading secret segment, the same
            // client id sent above, the login token, and a package name. FileUtil.digest then
            // turns this string into the sign.
            String key = "YOUR_CLIENT_SECRET" + "&" + "qiaokao-ejxx"  + "&" + loginToken + "&" + "com.pelbelor.english";
            sign = FileUtil.digest(key);
        }
        catch (Exception e){
            // On failure the trace is printed and the initial empty sign is returned, so the
            // request is still built and sent.
            e.printStackTrace();
        }
        return sign;
    }
}
