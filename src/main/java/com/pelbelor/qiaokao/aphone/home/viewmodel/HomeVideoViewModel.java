/*
 * Loads recommended videos for the given base request and publishes the returned list to
 * videoPlays, while failure messages and thrown errors are passed to setError.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspVideoPlay;
import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.request.RecommendVideoRequest;

import java.util.List;

import zhl.common.request.Response2;

public class HomeVideoViewModel extends BaseViewModel {

    public MutableLiveData<List<RspVideoPlay>> videoPlays = new MutableLiveData<>();

    public void loadVideos(BaseReqEntity baseReqEntity) {
        observeResult(new RecommendVideoRequest().createRequest(baseReqEntity))
                .subscribe(this::handleVideosResult, this::handleVideosError);
    }

    private void handleVideosResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            // The cast is unchecked: the list is assumed to hold RspVideoPlay items, and a
            // mismatch would only surface as a ClassCastException when an element is read as that
            // type.
            this.videoPlays.setValue((List<RspVideoPlay>) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void handleVideosError(Throwable error) throws Exception {
        setError(error.getMessage());
    }
}
