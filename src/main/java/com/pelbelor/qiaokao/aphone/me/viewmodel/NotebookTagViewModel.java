/*
 * Loads the NotebookTag list for a ReqNotebookTag and publishes it as tagList; an unsuccessful
 * response or a stream error sends its message to setError and keeps the previous tagList.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.NotebookTag;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebookTag;
import com.pelbelor.qiaokao.aphone.me.request.GetNotebookTagListRequest;

import java.util.List;

import zhl.common.request.Response2;

public class NotebookTagViewModel extends BaseViewModel {
    /**
     * No value until the first successful load; each success replaces the list wholesale.
     */
    public MutableLiveData<List<NotebookTag>> tagList = new MutableLiveData<>();

    public void loadTags(ReqNotebookTag reqNotebookTag) {
        observeResult(new GetNotebookTagListRequest().createRequest(reqNotebookTag))
                .subscribe((Response2 response) -> onTagsResponse(response),
                        error -> onLoadError(error));
    }

    private void onTagsResponse(Response2 response) throws Exception {
        if (response.isSuccess()) {
            tagList.setValue((List<NotebookTag>) response.getData());
        } else {
            setError(response.getMessage());
        }
    }

    private void onLoadError(Throwable error) throws Exception {
        // A Throwable without a message passes null to setError.
        setError(error.getMessage());
    }
}
