/*
 * Builds a video-list request from the caller's op_path, ques_guid, teacher_uid and task_video_id.
 * It sends through ApiRequest.sendSecondary and parses the reply as a list of
 * RspOtherTeacherVideo.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqVideoPlay;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspOtherTeacherVideo;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;
import zhl.common.request.Request2;

import java.util.HashMap;
import java.util.List;

/**
 * 根据试题和教师获取讲解视频列表
 */
public class VideoPlayListRequest extends zhl.common.request.RequestFactory {


    @Override
    public Request2 createRequest(Object... objects) {

        ReqVideoPlay req = (ReqVideoPlay) objects[0];
        HashMap<String, Object> params = new HashMap<>();
        params.put("op_path",req.op_path);
        params.put("ques_guid",req.ques_guid);
        params.put("teacher_uid",req.teacher_uid);
        params.put("task_video_id",req.task_video_id);
        TypeToken<List<RspOtherTeacherVideo>> dataType = new TypeToken<List<RspOtherTeacherVideo>>(){};
        // The params and reply type match OtherTeacherVideoRequest, so changing one factory's keys
        // without the other makes the two calls diverge.
        return (Request2) new ApiRequest<>(dataType).sendSecondary(params);
    }
}
