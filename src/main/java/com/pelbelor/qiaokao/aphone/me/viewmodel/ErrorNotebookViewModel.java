/*
 * Loads a list of ErrorNotebookEntity for a ReqNotebook through GetErrorSubjectCountRequest and
 * publishes it in notebookList; a rejected response or a stream error is passed to setError with
 * its message and leaves the list as it was.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.ErrorNotebookEntity;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqNotebook;
import com.pelbelor.qiaokao.aphone.me.request.GetErrorSubjectCountRequest;

import java.util.List;

import zhl.common.request.Response2;

public class ErrorNotebookViewModel extends BaseViewModel {
    /**
     * Null until the first successful load; a later success replaces the whole list.
     */
    public MutableLiveData<List<ErrorNotebookEntity>> notebookList = new MutableLiveData<>();

    public void loadNotebookList(ReqNotebook req) {
        observeResult(new GetErrorSubjectCountRequest().createRequest(req))
                .subscribe((Response2 response) -> onNotebookListResponse(response),
                        error -> onLoadError(error));
    }

    private void onNotebookListResponse(Response2 response) throws Exception {
        if (response.isSuccess()) {
            notebookList.setValue((List<ErrorNotebookEntity>) response.getData());
        } else {
            setError(response.getMessage());
        }
    }

    private void onLoadError(Throwable error) throws Exception {
        // getMessage may be null for some throwables, so setError can be handed null here.
        setError(error.getMessage());
    }
}
