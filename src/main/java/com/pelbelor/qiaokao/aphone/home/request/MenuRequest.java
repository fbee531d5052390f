/*
 * Fetches the app's function menu list. No arguments are read and the map holds only the op_path.
 * ApiRequest.sendSecondary returns a Request2 whose reply is typed as ArrayList<MenuEntity>.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.MenuEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 功能菜单列表
 */

public class MenuRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "agencyapp.menu.getappmenu");
        // The anonymous subclass keeps the ArrayList<MenuEntity> type argument, which erasure
        // would otherwise drop.
        TypeToken<ArrayList<MenuEntity>> typeToken = new TypeToken<ArrayList<MenuEntity>>() {
        };

        ApiRequest<ArrayList<MenuEntity>> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
