/*
 * Sends account binding data through sendBasic with a fixed op_path. createRequest maps its six
 * arguments in order to app_id, client_id, open_id, phone, uid and the union id. No response type
 * is given to ApiRequest.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;

public class UpdateWeixinBindRequest extends RequestFactory {
    public Request2 updateWeixinBind(String app_id, String client_id, String open_id, String phone, long uid, String weixin_union_id) {
        HashMap<String, Object> option = new HashMap();
        option.put("app_id", app_id);
        option.put("client_id", client_id);
        option.put("open_id", open_id);
        option.put("phone", phone);
        option.put("uid", uid);
        option.put("weixin_union_id", weixin_union_id);
        option.put("op_path", "information.weixinapi.updateweixinbindinfo");
        return new ApiRequest().sendBasic(option);
    }

    @Override
    public Request2 createRequest(Object... args) {
        // args[4] must be a Long: it is cast and then unboxed to the long parameter, so null
        // throws a NullPointerException and an Integer throws a ClassCastException.
        return updateWeixinBind((String) args[0], (String) args[1], (String) args[2], (String) args[3], (Long) args[4], (String) args[5]);
    }
}
