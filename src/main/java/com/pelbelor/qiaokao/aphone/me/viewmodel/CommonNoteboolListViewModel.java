/*
 * Requests a list of CommonNotebookEntity for the given ReqNotebookList and publishes it through
 * notebookList. A response whose isSuccess is false, or an error from the stream, goes to the base
 * class's setError with its message instead, and notebookList keeps its earlier value.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.CommonNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebookList;
import com.pelbelor.qiaokao.aphone.me.request.GetNotebookListRequest;

import java.util.List;

import zhl.common.request.Response2;

public class CommonNoteboolListViewModel extends BaseViewModel {
    /**
     * Starts with no value (null); each successful load replaces the whole list rather than adding
     * to it.
     */
    public MutableLiveData<List<CommonNotebookEntity>> notebookList = new MutableLiveData<>();

    public void loadNotebookList(ReqNotebookList reqNotebookList) {
        observeResult(new GetNotebookListRequest().createRequest(reqNotebookList))
                .subscribe((Response2 response) -> onNotebookListResponse(response),
                        error -> onLoadError(error));
    }

    private void onNotebookListResponse(Response2 response) throws Exception {
        if (response.isSuccess()) {
            notebookList.setValue((List<CommonNotebookEntity>) response.getData());
        } else {
            setError(response.getMessage());
        }
    }

    private void onLoadError(Throwable error) throws Exception {
        // Throwable.getMessage can return null, in which case setError receives null.
        setError(error.getMessage());
    }
}
