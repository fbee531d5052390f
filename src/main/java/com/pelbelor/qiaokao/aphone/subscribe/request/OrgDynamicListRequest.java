/*
 * Requests one page for the id held in the ReqOrgInfo from args[0]. It sends id, page_no and
 * page_size beside op_path, and the TypeToken makes the reply parse as a List<RspVideoPlay>. A
 * wrong argument type fails at the cast.
 */
package com.pelbelor.qiaokao.aphone.subscribe.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * <p>机构动态列表</p>
 */
public class OrgDynamicListRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... args) {
        ReqOrgInfo req = (ReqOrgInfo) args[0];
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path","subscription.subinfo.getsubdynamiclistv2");
        paramMap.put("id", req.id);
        paramMap.put("page_no", req.page_no);
        paramMap.put("page_size", req.page_size);
        // OrgHomeInfoRequest takes the same ReqOrgInfo type but reads only its id.
        ApiRequest<List<RspVideoPlay>> request = new ApiRequest<List<RspVideoPlay>>(new TypeToken<List<RspVideoPlay>>() {});
        return (Request2) request.sendSecondary(paramMap);
    }
}
