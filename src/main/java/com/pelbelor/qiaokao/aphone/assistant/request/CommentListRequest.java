/*
 * Builds a paged comment-list request whose op_path is chosen by the caller. It sends page_no,
 * page_size, task_id and task_video_id, and for one path also dynamics_id, through
 * ApiRequest.sendSecondary. The reply is parsed as a list of RspComment.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspComment;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

/**
 * 获取评论列表（微课下评论，动态下评论）
 */
public class CommentListRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {
        ReqComment req = (ReqComment) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path",req.op_path);
        params.put("page_no",req.page_no);
        params.put("page_size",req.page_size);
        params.put("task_id",req.task_id);
        params.put("task_video_id",req.task_video_id);
        // dynamics_id is added only for the teacher-dynamic comment-list path, and any other path
        // sends just the five base keys. equals is called on op_path, so a null op_path throws
        // NullPointerException.
        if(req.op_path.equals("dynamic.teacherdynamic.getteacherdynamiccommentlist")){
            params.put("dynamics_id",req.dynamics_id);
        }
        TypeToken<List<RspComment>> dataType = new TypeToken<List<RspComment>>(){};
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
