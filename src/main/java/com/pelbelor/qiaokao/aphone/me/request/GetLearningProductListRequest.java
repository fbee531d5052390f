/*
 * Fetches the user's learning products through sendSecondary, expecting a list of RspProductList.
 * createRequest ignores every argument it is given, so the map holds only the fixed op_path.
 */
package com.pelbelor.qiaokao.aphone.me.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.me.entity.RspProductList;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

public class GetLearningProductListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        HashMap<String, Object> optionArgs = new HashMap<>();
        optionArgs.put("op_path", "member.qkmember.getuserlearningproductlist");
        TypeToken<List<RspProductList>> typeToken = new TypeToken<List<RspProductList>>() {
        };
        return new ApiRequest<List<RspProductList>>(typeToken).sendSecondary(optionArgs);
    }
}
