/*
 * Fetches one page of recommended videos. page_no and page_size come from a BaseReqEntity, so any
 * subtype of it may be passed. The reply is typed as List<RspVideoPlay>.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 推荐视频
 */

public class RecommendVideoRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        BaseReqEntity param = (BaseReqEntity) args[0];

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "taskvideo.taskvideorecommend.getrecommendvideolist");
        // Paging values are sent unchanged; no default or bounds are applied to page_no or
        // page_size here.
        paramMap.put("page_no", param.page_no);
        paramMap.put("page_size", param.page_size);
        TypeToken<List<RspVideoPlay>> typeToken = new TypeToken<List<RspVideoPlay>>() {
        };

        ApiRequest<List<RspVideoPlay>> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
