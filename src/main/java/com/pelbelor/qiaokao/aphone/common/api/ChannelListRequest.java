/*
 * Builds the channel list request, sent with op Channel.GetChannel through sendDefault;
 * createRequest ignores its arguments and delegates to the static builder.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.ChannelEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;

public class ChannelListRequest extends RequestFactory {
    public static Request2 getChannelList() {

        HashMap<String, Object> params = new HashMap<>();
        // The anonymous TypeToken subclass keeps the generic List<ChannelEntity> type that erasure
        // would otherwise drop, so Gson can build a typed list.
        TypeToken<List<ChannelEntity>> type = new TypeToken<List<ChannelEntity>>() {
        };

        params.put("op", "Channel.GetChannel");

        return new ApiRequest(type).sendDefault(params);
    }


    @Override
    public Request2 createRequest(Object... param) {
        return getChannelList();
    }
}
