/*
 * Builds the share configuration request for a given type and attaches a callback that edits the
 * parsed list in place. getShareConfig sends op_path config.common.getshareconfig with the type
 * through sendBasic, expecting a List of SocializeShareEntity. The callback hands the response and
 * the captured type to fixShareUrls, which acts only for type 3.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.util.UrlParamUtil;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.Response2;
import zhl.common.share.SocializeShareEntity;

public class ShareConfigRequest extends RequestFactory {

    /**
     * type is final so the anonymous callback can still read it after this method returns.
     */
    public static Request2 getShareConfig(final int type) {
        HashMap<String, Object> params = new HashMap<>();
        Request2 request;
        TypeToken<List<SocializeShareEntity>> typeToken = new TypeToken<List<SocializeShareEntity>>() {
        };

        params.put("op_path", "config.common.getshareconfig");
        params.put("type", type);
        request = new ApiRequest(typeToken).sendBasic(params);

        // The callback is set on the Request2 that sendBasic returns, so it must be attached
        // before that request is handed back.
        request.setCallback(new Request2.Callback() {
            @Override
            public void onAction(Response2 response) {
                fixShareUrls(type, response);
            }
        });
        return request;
    }

    // For share type 3, appends the class number to each share url
    private static void fixShareUrls(int type, Response2 response) {
        // A failed response, or any type other than 3, leaves the urls untouched; an empty list
        // runs no iterations.
        if (response.isSuccess() && type == 3) {
            List<SocializeShareEntity> list = (List<SocializeShareEntity>) response.getData();
            for (int i = 0; i < list.size(); i++) {
                // Each url first gains ?class_no= plus the class_no from App's user info, read
                // when the callback runs. For example, class_no 5 gives url?class_no=5, and only
                // then does the result go through appendBusinessId.
                list.get(i).share_url +=
                        "?class_no=" + App.getUserInfo().class_no;
                list.get(i).share_url = UrlParamUtil.appendBusinessId(list.get(i).share_url);
            }
        }
    }

    @Override
    public Request2 createRequest(Object... param) {
        int t = (int) param[0];
        return getShareConfig(t);
    }
}
