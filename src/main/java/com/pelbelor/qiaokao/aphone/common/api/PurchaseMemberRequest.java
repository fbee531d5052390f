/*
 * Builds the purchase request from a product id and a pay channel, sent with op
 * member.purchasemember through sendDefault and parsed into PurchaseMemberResult.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.PurchaseMemberResult;

import java.util.HashMap;

import zhl.common.request.Request2;

/**
 * description ：购买商品
 */


public class PurchaseMemberRequest extends RequestFactory {
    public static Request2 purchaseMember(int productType, int payType) {
        HashMap<String, Object> params = new HashMap<>();
        TypeToken type = new TypeToken<PurchaseMemberResult>() {
        };

        params.put("product_id", productType);
        params.put("pay_channel", payType);
        params.put("op", "member.purchasemember");

        return new ApiRequest(type).sendDefault(params);
    }

    @Override
    public Request2 createRequest(Object... param) {
        // param[0] is the product id and param[1] the pay channel. Each must be an Integer for the
        // cast to unbox, and fewer than two arguments throws ArrayIndexOutOfBoundsException.
        int productType = (int) param[0];
        int payType = (int) param[1];

        return purchaseMember(productType, payType);
    }
}
