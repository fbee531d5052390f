/*
 * Builds a study-record submission for a task video and question, choosing the op_path from the
 * request or a default, and sends it through ApiRequest.sendSecondary.
 */
package com.pelbelor.qiaokao.aphone.assistant.request;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitVideoRecord;
import com.pelbelor.qiaokao.aphone.common.api.ApiRequest;

import java.util.HashMap;

import zhl.common.request.Request2;
import zhl.common.request.RequestFactory;

public class SubmitStudyRecordRequest extends RequestFactory {
    @Override
    public Request2 createRequest(Object... params) {
        ReqSubmitVideoRecord req = (ReqSubmitVideoRecord)params[0];
        final HashMap<String, Object> arg = new HashMap<>();
        // A null or empty op_path selects the default path and sends no dynamic_id; a non-empty
        // one is used as given and adds dynamic_id.
        if (TextUtils.isEmpty(req.op_path)) {
            arg.put("op_path", "taskvideo.studyrecords.submitstudyrecords");
        } else {
            arg.put("op_path", req.op_path);
            arg.put("dynamic_id", req.dynamic_id);
        }
        // These four ids are sent on both paths.
        arg.put("task_id", req.task_id);
        arg.put("res_id", req.res_id);
        arg.put("ques_guid", req.ques_guid);
        arg.put("task_video_id", req.task_video_id);
        TypeToken<Object> typeToken = new TypeToken<Object>() {
        };
        return new ApiRequest<>(typeToken).sendSecondary(arg);
    }
}
