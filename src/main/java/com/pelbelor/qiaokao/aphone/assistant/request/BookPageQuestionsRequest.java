/*
 * Builds the request for the pages and questions under one catalog entry. createRequest copies
 * catalog_id and type from the ReqListenBook passed first. It adds a fixed op_path and sends
 * through ApiRequest.sendBasic, parsing the reply as a list of OneDirectoryUnderQuestioniEntity.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqListenBook;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.OneDirectoryUnderQuestioniEntity;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

/**
 * 获取数字书/听课程的目录对应的页面列表
 */
public class BookPageQuestionsRequest extends zhl.common.request.RequestFactory {

    @Override
    public Request2 createRequest(Object... objects) {
        // Reads catalog_id here, whereas BookCatalogRequest reads book_id from the same request
        // type, so callers fill different fields for each step.
        ReqListenBook req = (ReqListenBook) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("catalog_id",req.catalog_id);
        params.put("type",req.type);
        params.put("op_path", "resource.book.getbookpageimgquestionsbycatalog");
        TypeToken<List<OneDirectoryUnderQuestioniEntity>> dataType = new TypeToken<List<OneDirectoryUnderQuestioniEntity>>(){};
        return (Request2) new ApiRequest<>(dataType).sendBasic(params);
    }
}
