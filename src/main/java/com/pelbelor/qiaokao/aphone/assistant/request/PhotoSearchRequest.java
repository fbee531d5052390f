/*
 * Builds a search-by-image-content request. It sends a fixed op_path and the caller's content
 * string through ApiRequest.sendSecondary and parses the reply as one RspPhotoSearch.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqPhotoSearch;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspPhotoSearch;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;

/**
 * 照题搜答案 试题搜索
 */
public class PhotoSearchRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {

        ReqPhotoSearch req = (ReqPhotoSearch) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path","learningres.questioninfo.searchquestionbyimagecontent");
        // content is put into the map unchanged, with no trimming or length check here.
        params.put("content",req.content);
        TypeToken<RspPhotoSearch> dataType = new TypeToken<RspPhotoSearch>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
