/*
 * Builds a paged request for the replies under one comment, with op_path chosen by the caller. It
 * sends paging, comment and task identifiers, plus dynamics_id for one path, through
 * ApiRequest.sendSecondary. The reply is parsed as a list of CommentEntity.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CommentEntity;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

/**
 * 获取评论回复列表（微课下评论，动态下评论）
 */
public class CommentReplyListRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {
        ReqComment req = (ReqComment) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path",req.op_path);
        params.put("page_no",req.page_no);
        params.put("page_size",req.page_size);
        params.put("comment_id",req.comment_id);
        // reply_default_id is sent under the key id rather than under its own name.
        params.put("id",req.reply_default_id);
        params.put("task_id",req.task_id);
        params.put("task_video_id",req.task_video_id);
        // Adds dynamics_id only for the teacher-dynamic reply-list path. A null op_path throws
        // NullPointerException here.
        if(req.op_path.equals("dynamic.teacherdynamic.getteacherdynamiccommentreplylist")){
            params.put("dynamics_id",req.dynamics_id);
        }
        TypeToken<List<CommentEntity>> dataType = new TypeToken<List<CommentEntity>>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
