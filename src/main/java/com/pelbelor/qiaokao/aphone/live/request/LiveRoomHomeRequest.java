/*
 * Builds the live room home request for a ReqLive's live id and parses the response as
 * RspLiveEntity.
 */
package com.pelbelor.qiaokao.aphone.live.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

public class LiveRoomHomeRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... params) {
        // The first argument must be a ReqLive; any other type fails the cast with
        // ClassCastException.
        ReqLive p = (ReqLive) params[0];
        return fetchLiveRoom(p);
    }

    /**
     * Also callable directly, without going through createRequest.
     */
    public static Request2 fetchLiveRoom(ReqLive reqLive) {
        Map<String, Object> map = new HashMap<>();
        map.put("live_id", reqLive.live_id);
        map.put("op_path", "voicelive.liveroom.getvoiceliveroomhome");
        TypeToken type = new TypeToken<RspLiveEntity>() {
        };
        return new ApiRequest<RspLiveEntity>(type).sendSecondary(map);
    }
}
