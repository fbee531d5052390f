/*
 * Sends only op_path and the id from the ReqOrgInfo in args[0], with no paging, so any page fields
 * on that object are ignored here. The reply is parsed as a single OrgInfoEntity rather than a
 * list.
 */
package com.pelbelor.qiaokao.aphone.subscribe.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.subscribe.entity.OrgInfoEntity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * <p>机构主页信息</p>
 */
public class OrgHomeInfoRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... args) {
        ReqOrgInfo req = (ReqOrgInfo) args[0];
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "subscription.subinfo.getsubhomeinfo");
        paramMap.put("id", req.id);
        ApiRequest<OrgInfoEntity> request = new ApiRequest<OrgInfoEntity>(new TypeToken<OrgInfoEntity>() {
        });
        return (Request2) request.sendSecondary(paramMap);
    }
}
