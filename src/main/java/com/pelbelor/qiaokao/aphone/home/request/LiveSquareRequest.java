/*
 * Fetches a page of live rooms from whichever operation the caller names. ReqLiveSquare supplies
 * the op_path along with subject, page_no and page_size. Unlike the other factories in this
 * package, the endpoint is chosen by the caller rather than fixed here. The reply is typed as
 * List<RspLiveSquareEntity>.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveSquare;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 直播间列表，接口路径由请求参数给出
 */

public class LiveSquareRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        ReqLiveSquare param = (ReqLiveSquare) args[0];

        Map<String, Object> paramMap = new HashMap<>();
        // Whatever op_path the caller sets is sent unchanged, so the caller decides which list the
        // server is asked for.
        paramMap.put("op_path", param.op_path);
        paramMap.put("subject", param.subject);
        paramMap.put("page_no", param.page_no);
        paramMap.put("page_size", param.page_size);
        TypeToken<List<RspLiveSquareEntity>> typeToken = new TypeToken<List<RspLiveSquareEntity>>() {
        };

        ApiRequest<List<RspLiveSquareEntity>> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
