/*
 * Fetches an exam list for a ReqExamList and publishes it read-only through getExamItems. Server
 * rejections and request failures both become error Resources on the inherited resourceLiveData.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqExamList;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspExamListItem;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;

public class ExamListViewModel extends BaseViewModel{

    /**
     * Private and exposed as LiveData so that only loadExamList can replace the list.
     */
    private final MutableLiveData<List<RspExamListItem>> examItems = new MutableLiveData<>();

    public void loadExamList(ReqExamList reqExamList){
        executeRequest(RequestFactory.create(6,reqExamList), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                // A rejected response leaves examItems at its previous value, so an old list stays
                // visible alongside the error.
                if(response.isSuccess()){
                    examItems.postValue((List<RspExamListItem>)response.getData());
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

    public LiveData<List<RspExamListItem>> getExamItems(){
        return examItems;
    }

}
