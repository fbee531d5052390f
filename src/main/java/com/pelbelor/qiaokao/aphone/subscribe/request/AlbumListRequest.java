/*
 * Builds a paged album list request. args[0] must be a ReqAlbum, or the cast throws. Its id, type
 * and paging fields become parameters beside op_path. The anonymous TypeToken keeps
 * List<AlbumEntity> available at runtime as the parse target, and the object returned by
 * sendSecondary is cast to Request2.
 */
package com.pelbelor.qiaokao.aphone.subscribe.request;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import com.pelbelor.qiaokao.aphone.subscribe.entity.AlbumEntity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqAlbum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zhl.common.request.Request2;

/**
 * <p>专辑列表</p>
 */
public class AlbumListRequest extends RequestFactory {

    @Override
    public Request2 createRequest(Object... args) {
        ReqAlbum req = (ReqAlbum) args[0];
        final Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("op_path", "learningres.learningresinfo.getlearninglistbytypeandsubscriptionid");
        // The request object's id field is sent under the key subscription_id.
        paramMap.put("subscription_id", req.id);
        paramMap.put("type", req.type);
        paramMap.put("page_no", req.page_no);
        paramMap.put("page_size", req.page_size);
        ApiRequest<List<AlbumEntity>> request = new ApiRequest<>(new TypeToken<List<AlbumEntity>>() {});
        return (Request2) request.sendSecondary(paramMap);
    }
}
