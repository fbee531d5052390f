/*
 * Requests version textbooks with the same getversionbooklist op_path as MaterialSelectRequest,
 * but without subject_id and without reading params. The reply is parsed as a list of
 * RspTeachingMaterialEntity via sendSecondary.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspTeachingMaterialEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

/**
 * 学科可选的版本教材列表
 */
public class VersionBookListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        // The initial capacity of 4 is only a sizing hint; the map holds a single entry.
        HashMap<String, Object> dataSet = new HashMap<>(4);
        dataSet.put("op_path", "study.knowledge.getversionbooklist");
        TypeToken<List<RspTeachingMaterialEntity>> typeToken = new TypeToken<List<RspTeachingMaterialEntity>>() {
        };
        return new ApiRequest<>(typeToken).sendSecondary(dataSet);
    }
}
