/*
 * Fetches avatars of students in a live room. live_id and count come from a ReqOnlineStudents. The
 * reply is parsed as a list of the nested Student type of RspLiveEntity.
 */
package com.pelbelor.qiaokao.aphone.home.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqOnlineStudents;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 学员头像列表获取
 */

public class StudentAvatarRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        ReqOnlineStudents param = (ReqOnlineStudents) args[0];
        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "voicelive.liveroom.getstudentavatar");
        paramMap.put("live_id", param.live_id);
        // count is sent as given; nothing here limits it.
        paramMap.put("count", param.count);
        TypeToken<List<RspLiveEntity.Student>> typeToken = new TypeToken<List<RspLiveEntity.Student>>() {
        };

        ApiRequest<List<RspLiveEntity.Student>> request = new ApiRequest<>(typeToken);
        return request.sendSecondary(paramMap);
    }
}
