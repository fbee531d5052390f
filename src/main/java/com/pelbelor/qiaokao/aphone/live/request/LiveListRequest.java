/*
 * Builds the paged live list request from a ReqLiveList and parses the response as a list of
 * LiveListItemEntity.
 */
package com.pelbelor.qiaokao.aphone.live.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.qiaokao.aphone.live.entity.req.ReqLiveList;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * desc   :获取视频直播列表信息
 */

public class LiveListRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... objects) {
        ReqLiveList mReq = (ReqLiveList) objects[0];
        Map<String, Object> params = new HashMap<>();
        // A positive live_no is sent instead of type, and otherwise type is sent. Example: live_no
        // 0 and type 2 give type=2 plus page_no, page_size and op_path, while live_no 7 sends
        // live_no=7 and no type.
        if(mReq.live_no>0){
            params.put("live_no", mReq.live_no);
        }else{            
            params.put("type", mReq.type);
        }
        params.put("page_no", mReq.page_no);
        params.put("page_size", mReq.page_size);
        params.put("op_path", "voicelive.liveinfo.getallvoicelivelist");

        TypeToken _type = new TypeToken<List<LiveListItemEntity>>() {
        };
        return new ApiRequest<List<LiveListItemEntity>>(_type).sendSecondary(params);
    }
}
