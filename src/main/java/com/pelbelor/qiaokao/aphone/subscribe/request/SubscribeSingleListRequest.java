/*
 * Requests one page of RspVideoPlay items for the id in the ReqSubscribeCommon from args[0]. It
 * sends that id, the paging fields and op_path. A different argument type makes the cast throw.
 */
package com.pelbelor.qiaokao.aphone.subscribe.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSubscribeCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * <p>订阅列表</p>
 */
public class SubscribeSingleListRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... args) {
        ReqSubscribeCommon req = (ReqSubscribeCommon) args[0];
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path","subscription.subinfo.getsubsinglelistv2");
        paramMap.put("id", req.id);
        paramMap.put("page_no", req.page_no);
        paramMap.put("page_size", req.page_size);
        // cut_width and cut_height are the same constants, 360 and 640, on every call; nothing in
        // the request object changes them.
        paramMap.put("cut_width", 360);
        paramMap.put("cut_height", 640);
        ApiRequest<List<RspVideoPlay>> request = new ApiRequest<>(new TypeToken<List<RspVideoPlay>>() {});
        return (Request2) request.sendSecondary(paramMap);
    }
}
