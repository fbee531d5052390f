/*
 * Backs a screen that lists KeyNotebookEntity items, loads one item's detail and sends updates,
 * each through its own request class and LiveData. List and detail failures, and update stream
 * errors, go to the base class's setError; an update the server rejects is instead reported in
 * updateResult as an error Resource carrying false. The three calls are independent, so results
 * may arrive in any order and each replaces only its own LiveData.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.KeyNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebook;
import com.pelbelor.qiaokao.aphone.me.request.GetKeyCatalogListRequest;
import com.pelbelor.qiaokao.aphone.me.request.SubmitKeyNotebookRequest;
import com.pelbelor.qiaokao.aphone.me.request.UpdateKeyCatalogRequest;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import zhl.common.request.Response2;

public class KeyNotebookViewModel extends BaseViewModel {
    public MutableLiveData<List<KeyNotebookEntity>> notebookList = new MutableLiveData<>();

    public MutableLiveData<KeyNotebookEntity> notebookDetail = new MutableLiveData<>();

    /**
     * Carries true wrapped as success, or the server's message with false wrapped as error; a
     * stream error leaves it untouched.
     */
    public MutableLiveData<Resource<Boolean>> updateResult = new MutableLiveData<>();


    public void loadNotebookList(ReqNotebook req) {
        // Unlike the other calls here this uses subscribeRequest and switches to the main thread
        // itself, which the setValue call in the handler requires.
        subscribeRequest(new GetKeyCatalogListRequest().createRequest(req))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onNotebookListResponse(response),
                        error -> onNotebookListError(error));
    }

    private void onNotebookListResponse(Response2 response) throws Exception {
        if (response.isSuccess()) {
            List<KeyNotebookEntity> list = (List<KeyNotebookEntity>) response.getData();
            notebookList.setValue(list);
        } else {
            setError(response.getMessage());
        }
    }

    private void onNotebookListError(Throwable error) throws Exception {
        setError(error.getMessage());
    }

    /**
     * On success the response data, cast to a single entity, is published to notebookDetail.
     */
    public void loadNotebookDetail(ReqNotebook reqNotebook) {
        observeResult(new SubmitKeyNotebookRequest().createRequest(reqNotebook))
                .subscribe((Response2 response) -> onNotebookDetailResponse(response),
                        error -> onNotebookDetailError(error));
    }

    private void onNotebookDetailResponse(Response2 response) throws Exception {
        if (response.isSuccess()) {
            notebookDetail.setValue((KeyNotebookEntity) response.getData());
        } else {
            setError(response.getMessage());
        }
    }

    private void onNotebookDetailError(Throwable error) throws Exception {
        setError(error.getMessage());
    }


    public void updateNotebook(ReqNotebook reqNotebook) {
        observeResult(new UpdateKeyCatalogRequest().createRequest(reqNotebook))
                .subscribe((Response2 response) -> onUpdateResponse(response),
                        error -> onUpdateError(error));
    }

    private void onUpdateResponse(Response2 response) throws Exception {
        if (response.isSuccess()) {
            updateResult.setValue(Resource.success(true));
        } else {
            updateResult.setValue(Resource.error(response.getMessage(), false));
        }
    }

    /**
     * Network or parsing errors bypass updateResult, so code that watches only updateResult sees
     * nothing for them.
     */
    private void onUpdateError(Throwable error) throws Exception {
        setError(error.getMessage());
    }
}
