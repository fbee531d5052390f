/*
 * Builds the same live info request as LiveInfoByIdRequest, but takes the live id from a ReqLive
 * and parses the response as LiveInfoEntity.
 */
package com.pelbelor.qiaokao.aphone.live.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * desc   :获取直播详情信息
 */

public class LiveInfoRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        // Only live_id is read from the ReqLive; its other fields are not sent.
        ReqLive _reqLive = (ReqLive) objects[0];
        Map<String, Object> params = new HashMap<>();
        params.put("live_id", _reqLive.live_id);
        params.put("op_path", "voicelive.liveinfo.getvoiceliveinfobyid");

        TypeToken _type = new TypeToken<LiveInfoEntity>() {
        };
        return new ApiRequest<LiveInfoEntity>(_type).sendSecondary(params);
    }
}
