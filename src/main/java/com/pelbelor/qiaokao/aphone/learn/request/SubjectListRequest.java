/*
 * Requests the student's subjects with their version book lists. Only the op_path is sent and
 * params are ignored, and sendSecondary parses the reply as a JSON array of RspLearnSubjectEntity.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnSubjectEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class SubjectListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        HashMap<String, Object> dataSet = new HashMap<>();
        dataSet.put("op_path", "user.userinfo.getstudentversionbooklist");
        TypeToken<List<RspLearnSubjectEntity>> typeToken = new TypeToken<List<RspLearnSubjectEntity>>() {

        };
        return new ApiRequest<>(typeToken).sendSecondary(dataSet);
    }
}
