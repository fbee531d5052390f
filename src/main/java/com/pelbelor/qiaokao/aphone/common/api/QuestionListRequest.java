/*
 * Loads the questions through ApiRequest's secondary channel as a list of QInfoEntity. Before
 * returning the request, it attaches a callback that hands any loaded list to
 * QuestionHelper.downloadQuestionAudio.
 */
package com.pelbelor.qiaokao.aphone.common.api;

import zhl.common.request.RequestFactory;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.common.entity.question.QInfoEntity;
import com.pelbelor.qiaokao.aphone.common.homework.QuestionHelper;

import java.util.HashMap;
import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.Response2;

/**
 * 接口：根据视频任务获取试题列表
 */

public class QuestionListRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... args) {
        // args 0 business_id, 1 subject_id, 2 task_video_id
        HashMap<String, Object> map = new HashMap<>(8);
        // Initial capacity 8 holds these four entries without a resize, since the default load
        // factor gives a threshold of 8 × 0.75 = 6.
        map.put("business_id", args[0]);
        map.put("subject_id", args[1]);
        map.put("task_video_id", args[2]);
        map.put("op_path", "learningres.classwork.getquestionlistbytaskvideoid");
        TypeToken<List<QInfoEntity>> responseType = new TypeToken<List<QInfoEntity>>() {
        };
        Request2 request = new ApiRequest<List<QInfoEntity>>(responseType).sendSecondary(map);
        // The callback is attached to the request returned by sendSecondary, so the audio work
        // runs on this request's own response.
        request.setCallback(response -> onQuestionListLoaded(response));
        return request;
    }

    private static void onQuestionListLoaded(Response2 response) {
        // A null data payload skips the download. The unchecked cast relies on the TypeToken
        // having parsed the reply as List<QInfoEntity>.
        if (response.getData() != null) {
            // 下载音频
            QuestionHelper.downloadQuestionAudio((List<QInfoEntity>) response.getData());
        }
    }
}
