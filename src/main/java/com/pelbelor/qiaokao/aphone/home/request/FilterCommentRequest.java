/*
 * Sends a live room comment to the im.filtersensitive.filtercontent operation and expects an
 * RspFilterComment back. The live id and the comment text both come from one ReqLive argument.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspFilterComment;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 过滤
 */

public class FilterCommentRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        ReqLive param = (ReqLive) args[0];
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "im.filtersensitive.filtercontent");
        paramMap.put("live_id", param.live_id);
        // A null comment is put into the map as is, since HashMap accepts null values.
        paramMap.put("content", param.comment);
        TypeToken<RspFilterComment> typeToken = new TypeToken<RspFilterComment>() {
        };

        ApiRequest<RspFilterComment> request = new ApiRequest<>(typeToken);
        // Unlike the voicelive requests in this package, this one goes through sendBasic rather
        // than sendSecondary.
        return request.sendBasic(paramMap);
    }
}
