/*
 * Fetches the subject list through the shared request executor and publishes it. loadSubjects
 * sends the request; a successful response lands in subjects, while any failure becomes an error
 * Resource on the inherited resourceLiveData. Screens observe getSubjects for data and
 * resourceLiveData for errors.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;

public class AssistantViewModel extends BaseViewModel {

    /**
     * Private and exposed only as LiveData, so only loadSubjects can change it.
     */
    private final MutableLiveData<List<RspSubject>> subjects = new MutableLiveData<>();


    public void loadSubjects(ReqSubject subject){
        executeRequest(RequestFactory.create(3,subject), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                // A response can arrive and still report failure. Its message then goes to the
                // error channel instead of subjects, and the last list stays in place.
                if(response.isSuccess()){
                    subjects.postValue((List<RspSubject>)response.getData());
                }else{
                    resourceLiveData.postValue(Resource.error(response.getMessage(),null));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                resourceLiveData.postValue(Resource.error(error,null));
            }
        });
    }

    public LiveData<List<RspSubject>> getSubjects(){
        return subjects;
    }

}
