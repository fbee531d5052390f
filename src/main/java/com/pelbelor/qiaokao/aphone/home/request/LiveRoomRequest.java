/*
 * Loads the home data of one live voice room. The live id from a ReqLive is sent with the
 * room-home op_path through ApiRequest.sendSecondary, and the reply is typed as RspLiveEntity.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 直播间
 */

public class LiveRoomRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        // args[0] must be a ReqLive; a null argument fails with NullPointerException when live_id
        // is read.
        ReqLive param = (ReqLive) args[0];
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "voicelive.liveroom.getvoiceliveroomhome");
        paramMap.put("live_id", param.live_id);
        TypeToken<RspLiveEntity> typeToken = new TypeToken<RspLiveEntity>() {
        };

        ApiRequest<RspLiveEntity> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
