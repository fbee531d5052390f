/*
 * Builds the request for a learning resource's catalog list. It sends a fixed op_path and
 * learning_res_id through ApiRequest.sendSecondary and parses the reply as a list of
 * CatalogEntity.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExamContent;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CatalogEntity;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

/**
 * 获取学习资源的目录列表
 */
public class CatalogListRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {
        // Only learning_res_id is read. Any op_path the caller set on this ReqExamContent is
        // ignored, unlike in ExamContentRequest, which sends it.
        ReqExamContent req = (ReqExamContent) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path","learningres.learningresinfo.getcataloglistbyresid");
        params.put("learning_res_id",req.learning_res_id);
        TypeToken<List<CatalogEntity>> dataType = new TypeToken<List<CatalogEntity>>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
