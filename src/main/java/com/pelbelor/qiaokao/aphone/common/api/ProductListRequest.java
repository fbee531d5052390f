/*
 * Fetches the product list through ApiRequest's default channel and parses the reply as a list of
 * ProductMoneyEntity. It takes no arguments.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.ProductMoneyEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;

public class ProductListRequest extends RequestFactory {
    public static Request2 getProductList() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("channel_id", -1);
        // Unlike the other requests here, it uses the "op" key instead of "op_path". channel_id is
        // fixed at -1.
        map.put("op", "product.getproduct");
        TypeToken<List<ProductMoneyEntity>> responseType = new TypeToken<List<ProductMoneyEntity>>() {
        };
        return new ApiRequest<List<ProductMoneyEntity>>(responseType).sendDefault(map);
    }

    @Override
    public Request2 createRequest(Object... args) {
        return getProductList();
    }

}
