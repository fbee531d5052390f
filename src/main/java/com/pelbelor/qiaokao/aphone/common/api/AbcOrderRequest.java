/*
 * Builds the mission-order request for the "pay.abcmember.getabcmissionorder" path and sends it
 * through ApiRequest's default channel, with the reply parsed into an AbcOrderEntity.
 * createRequest ignores any arguments and delegates to the static builder.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.AbcOrderEntity;

import java.util.HashMap;

import zhl.common.request.Request2;

public class AbcOrderRequest extends RequestFactory {

    public static Request2 getAbcMissionOrder() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("op_path", "pay.abcmember.getabcmissionorder");
        map.put("plateform", 1);
        // The empty anonymous TypeToken subclass keeps the generic type at runtime, which Gson
        // needs in order to deserialize the reply.
        TypeToken<AbcOrderEntity> type = new TypeToken<AbcOrderEntity>() {
        };
        return new ApiRequest<AbcOrderEntity>(type).sendDefault(map);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return getAbcMissionOrder();
    }
}
