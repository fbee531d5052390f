/*
 * Queries the status of one payment order by its internal order number through ApiRequest's
 * default channel and parses the reply into OrderStatusEntity. createRequest takes the order
 * number as a String in args[0].
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.OrderStatusEntity;

import java.util.HashMap;

import zhl.common.request.Request2;

public class OrderStatusRequest extends RequestFactory {
    public static Request2 getOrderStatus(String internalOrderNo) {
        HashMap<String, Object> map = new HashMap<>();
        // HashMap accepts a null value, so a null order number is sent without any check in this
        // class.
        map.put("internal_order_no", internalOrderNo);
        map.put("op_path", "pay.order.getorderstatus");
        TypeToken<OrderStatusEntity> responseType = new TypeToken<OrderStatusEntity>() {};
        return new ApiRequest<OrderStatusEntity>(responseType).sendDefault(map);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return getOrderStatus((String) args[0]);
    }

}
