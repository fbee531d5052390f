/*
 * Requests count statistics for one live room. The live id from a ReqLiveCount goes with the
 * statistics op_path through ApiRequest.sendSecondary, and the reply is typed as RspLiveCount.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveCount;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveCount;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 直播间数量统计
 */

public class LiveStatisticsRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        // Only live_id is read from the ReqLiveCount; any other fields it has are not sent.
        ReqLiveCount param = (ReqLiveCount) args[0];

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "voicelive.liveinfo.getvoicelivestatistics");
        paramMap.put("live_id", param.live_id);
        TypeToken<RspLiveCount> typeToken = new TypeToken<RspLiveCount>() {
        };

        ApiRequest<RspLiveCount> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
