/*
 * Submits a teacher-attention request through executeRequest with a callback and publishes to
 * followed whether the response reported success. Transport failures go to resourceLiveData as an
 * error Resource.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.request.TeacherAttentionRequest;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqTeacherAttention;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response2;

public class TeacherFollowViewModel extends BaseViewModel {

    public MutableLiveData<Boolean> followed = new MutableLiveData<>();

    public void submitAttention(ReqTeacherAttention reqEntity) {
        // This overwrites the caller's op_path before the request is built.
        reqEntity.op_path = "taskvideo.teacherattention.submitteacherattention";
        executeRequest(new TeacherAttentionRequest().createRequest(reqEntity), new RequestCallback() {
            @Override
            public void onSuccess(Request2 req, Response2 res) {
                if (res.isSuccess()) {
                    // postValue may be called from any thread, so this works whichever thread runs
                    // the callback.
                    followed.postValue(true);
                } else {
                    followed.postValue(false);
                }
            }

            @Override
            public void onFailure(Request2 req, String message) {
                resourceLiveData.postValue(Resource.error(message, null));
            }
        });
    }
}
