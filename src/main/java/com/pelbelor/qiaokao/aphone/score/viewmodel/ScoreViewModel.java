/*
 * Fetches a subject's learning-resource score list. loadScores stamps the operation path onto the
 * request and sends it through the inherited executeRequest. A successful response publishes its
 * data on scores. A response marked unsuccessful posts an error Resource with the response message
 * on the inherited resourceLiveData, and a transport failure posts one with the failure reason.
 */
package com.pelbelor.qiaokao.aphone.score.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.score.entity.req.ReqScore;
import com.pelbelor.qiaokao.aphone.score.entity.rsp.RspDataType;

import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;

public class ScoreViewModel extends BaseViewModel {

    public MutableLiveData<List<RspDataType>> scores = new MutableLiveData<>();

    public void loadScores(ReqScore req){
        // The op path is overwritten on every call, so any value the caller put on req is
        // replaced.
        req.op_path = "learningres.learningresinfo.getlearningresscorelistbysubject";
        executeRequest(RequestFactory.create(35, req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    // postValue lets the callback deliver from any thread; the data is cast
                    // straight to the list type.
                    scores.postValue((List<RspDataType>) response.getData());
                }else{
                    resourceLiveData.postValue(Resource.error(response.getMessage(),null));
                }
            }

            @Override
            public void onFailure(Request2 request, String reason) {
                resourceLiveData.postValue(Resource.error(reason,null));
            }
        });
    }
}
