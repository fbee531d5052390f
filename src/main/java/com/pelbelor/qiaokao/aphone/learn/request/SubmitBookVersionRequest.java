/*
 * Builds the request that submits a student's textbook choice. It sends the book, subject, grade
 * and version ids from a ReqSubmitMaterial along with the op_path
 * "user.userinfo.submitstudentversionbookinfo".
 */
package com.pelbelor.qiaokao.aphone.learn.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqSubmitMaterial;

import java.util.HashMap;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * 学习模块-提交书本版本号接口
 */
public class SubmitBookVersionRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... obj) {

        Map<String, Object> params = new HashMap<>();

        //获取页面回执
        ReqSubmitMaterial request = ((ReqSubmitMaterial) obj[0]);
        params.put("op_path", "user.userinfo.submitstudentversionbookinfo");
        params.put("book_id", request.book_id);
        params.put("subject_id", request.subject_id);
        params.put("grade_id", request.grade_id);
        params.put("version_id", request.version_id);
        // With Object as the response type, the reply body is not mapped to any specific entity
        // class.
        TypeToken<Object> typeToken = new TypeToken<Object>() {};
        ApiRequest<Object> request2 = new ApiRequest<Object>(typeToken);

        return (Request2) request2.sendSecondary(params);
    }
}
