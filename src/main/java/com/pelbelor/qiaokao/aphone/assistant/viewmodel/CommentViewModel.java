/*
 * Loads comments in two shapes and submits new ones through the shared request executor.
 * loadComments and loadCommentEntities take the same ReqComment but use different request types,
 * filling comments and commentEntities respectively. submitComment reports on submitResult.
 * Request failures of all three, and server rejections of the two loads, are posted on the
 * inherited resourceLiveData.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubmitComment;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.CommentEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspComment;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;

public class CommentViewModel extends BaseViewModel{

    /**
     * Public MutableLiveData, so observers can also write to it, and nothing here clears it
     * between loads.
     */
    public MutableLiveData<List<RspComment>> comments = new MutableLiveData<>();
    public MutableLiveData<Resource<Boolean>> submitResult = new MutableLiveData<>();
    public MutableLiveData<List<CommentEntity>> commentEntities = new MutableLiveData<>();

    public void loadComments(ReqComment comment){
        executeRequest(RequestFactory.create(12,comment), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if(response.isSuccess()){
                    // postValue lets the callback run on any thread. Observers get the list on the
                    // main thread, and when several posts come close together only the latest may
                    // be seen.
                    comments.postValue((List<RspComment>)response.getData());
                }else{
                    resourceLiveData.postValue(Resource.error(response.getMessage(),null));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                resourceLiveData.postValue(Resource.error(error, null));
            }
        });
    }

    /**
     * Uses the same request object as loadComments with a different request type. Results land in
     * commentEntities and leave comments untouched.
     */
    public void loadCommentEntities(ReqComment comment){
        executeRequest(RequestFactory.create(21,comment), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if(response.isSuccess()){
                    commentEntities.postValue((List<CommentEntity>)response.getData());
                }else{
                    resourceLiveData.postValue(Resource.error(response.getMessage(),null));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                resourceLiveData.postValue(Resource.error(error, null));
            }
        });
    }

    /**
     * A server rejection posts an error carrying false on submitResult, but an onFailure goes to
     * resourceLiveData instead, so a submitting screen should observe both.
     */
    public void submitComment(ReqSubmitComment comment){
        executeRequest(RequestFactory.create(13,comment), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if(response.isSuccess()){
                    submitResult.postValue(Resource.success(true));
                }else{
                    submitResult.postValue(Resource.error(response.getMessage(),false));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                resourceLiveData.postValue(Resource.error(error, null));
            }
        });
    }
}
