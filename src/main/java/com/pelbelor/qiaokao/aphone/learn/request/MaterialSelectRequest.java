/*
 * Lists the textbooks selectable for a subject. subject_id from the ReqGetMaterial in params[0] is
 * sent with the getversionbooklist op_path via sendSecondary. The reply is parsed as a list of
 * RspMaterialSelectEntity.GradeEntity, so a top-level JSON array is expected.
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqGetMaterial;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspMaterialSelectEntity;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

/**
 * 学科可选教材
 */

public class MaterialSelectRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        HashMap<String, Object> dataSet = new HashMap<>();
        // The map is created before this cast, but a missing or wrongly typed params[0] still
        // throws before anything is sent.
        ReqGetMaterial material = (ReqGetMaterial) params[0];
        dataSet.put("op_path", "study.knowledge.getversionbooklist");
        dataSet.put("subject_id", material.subject_id);
        TypeToken<List<RspMaterialSelectEntity.GradeEntity>> typeToken =
                new TypeToken<List<RspMaterialSelectEntity.GradeEntity>>() {
                };
        return new ApiRequest<>(typeToken).sendSecondary(dataSet);
    }
}
