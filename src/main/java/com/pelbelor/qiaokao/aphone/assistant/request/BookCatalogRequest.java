/*
 * Builds the request for a book's catalog. createRequest copies book_id and type from the
 * ReqListenBook passed first and adds a fixed op_path. It then sends the map through
 * ApiRequest.sendBasic, and the reply is parsed as a list of ListenCourseDirectoryEntity.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqListenBook;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ListenCourseDirectoryEntity;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

/**
 * 获取数字书/听课程的目录列表
 */
public class BookCatalogRequest extends zhl.common.request.RequestFactory {
    @Override
    public Request2 createRequest(Object... objects) {
        // objects must hold at least one element, and the first must be a ReqListenBook. Otherwise
        // the index or cast throws, and a null element fails on the next field read.
        ReqListenBook req = (ReqListenBook) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("book_id",req.book_id);
        params.put("type", req.type);
        params.put("op_path", "resource.book.getbookcatalogbybookid");
        TypeToken<List<ListenCourseDirectoryEntity>> dataType = new TypeToken<List<ListenCourseDirectoryEntity>>(){};
        return (Request2) new ApiRequest<>(dataType).sendBasic(params);
    }
}
