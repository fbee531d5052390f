/*
 * Submits a third-party account binding. It copies the phone, code, platform tokens and profile
 * fields of a ThirdPartyUser into the request and adds a fixed client id and business id. It then
 * sends the request through ApiRequest's option channel and parses the reply into
 * ThreeIsBindEntity. createRequest expects that ThirdPartyUser as args[0].
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.ThreeIsBindEntity;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.share.ThirdPartyUser;
import zhl.common.utils.DisplayUtils;

public class ThreeBindRequest extends RequestFactory {

    //提交第三方账号绑定信息
    public static Request2 submitBinding(ThirdPartyUser mreqBind) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("phone", mreqBind.phone);
        // The password key is added only when the password is non-empty, and its value is the
        // result of DisplayUtils.encodePassword rather than the text as entered.
        if (!TextUtils.isEmpty(mreqBind.password)) {
            map.put("password", DisplayUtils.encodePassword(mreqBind.password));
        }
        map.put("code", mreqBind.code);
        // The account screen binds without appId set; the platform key stands for it.
        map.put("app_id", TextUtils.isEmpty(mreqBind.appId) ? mreqBind.appKey : mreqBind.appId);
        map.put("open_id", mreqBind.openId);
        map.put("access_token", mreqBind.accessToken);
        map.put("refresh_token", mreqBind.refreshToken);
        map.put("expiration", mreqBind.expiration);
        map.put("content", mreqBind.content);
        map.put("icon_url", mreqBind.iconUrl);
        map.put("sex", mreqBind.sex);
        map.put("province", mreqBind.province);
        map.put("city", mreqBind.city);
        map.put("country", mreqBind.country);
        map.put("op_path", "information.userinfo.submitbindinginfo");
        // client_id and business_id are constants, so every binding request carries the same
        // values whoever the user is.
        map.put("client_id",    "qiaokao-ejxx");
        map.put("business_id", 100020);
        TypeToken<ThreeIsBindEntity> responseType = new TypeToken<ThreeIsBindEntity>() {
        };
        return new ApiRequest<ThreeIsBindEntity>(responseType).sendOption(map);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return submitBinding((ThirdPartyUser) args[0]);
    }
}
