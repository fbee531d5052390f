/*
 * Runs a photo search and fetches further answers, each through one callback request. searchPhoto
 * posts the single search result to photoSearchResult, and loadMoreAnswers posts a list to
 * moreAnswers. Rejections and request failures of both are posted as error Resources on the
 * inherited resourceLiveData, so one error observer covers both calls.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqMoreAnswer;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqPhotoSearch;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspMoreAnwser;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspPhotoSearch;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;

public class PhotoSearchViewModel extends BaseViewModel {

    public MutableLiveData<RspPhotoSearch> photoSearchResult = new MutableLiveData<>();

    /**
     * Independent of photoSearchResult: loading more answers neither clears nor updates the search
     * result, and both requests can be in flight at once.
     */
    public MutableLiveData<List<RspMoreAnwser>> moreAnswers = new MutableLiveData<>();

    public void loadMoreAnswers(ReqMoreAnswer moreAnswer){
        executeRequest(RequestFactory.create(32, moreAnswer), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    moreAnswers.postValue((List<RspMoreAnwser>) response.getData());
                } else {
                    resourceLiveData.postValue(Resource.error(response.getMessage(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                resourceLiveData.postValue(Resource.error(error, null));
            }
        });
    }

    /**
     * The result is posted, so main-thread observers see it later and may miss an earlier value if
     * two searches finish close together.
     */
    public void searchPhoto(ReqPhotoSearch search){
        executeRequest(RequestFactory.create(31, search), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    photoSearchResult.postValue((RspPhotoSearch) response.getData());
                } else {
                    resourceLiveData.postValue(Resource.error(response.getMessage(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                resourceLiveData.postValue(Resource.error(error, null));
            }
        });
    }

}
