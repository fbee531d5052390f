/*
 * Fetches the RspKeySubject list for a ReqKeyNotebookSubject and exposes it as subjectList; when
 * the response is not a success, or the request stream fails, the message goes to setError and
 * subjectList is not touched.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.RspKeySubject;
import com.pelbelor.qiaokao.aphone.me.entity.req.ReqKeyNotebookSubject;
import com.pelbelor.qiaokao.aphone.me.request.GetKeySubjectListRequest;

import java.util.List;

import zhl.common.request.Response2;

public class KeyNotebookSubjectViewModel extends BaseViewModel {
    /**
     * Empty (null) before the first successful load; each success swaps in the newly returned
     * list.
     */
    public MutableLiveData<List<RspKeySubject>> subjectList = new MutableLiveData<>();

    public void loadSubjects(ReqKeyNotebookSubject reqKeyNotebookSubject) {
        observeResult(new GetKeySubjectListRequest().createRequest(reqKeyNotebookSubject))
                .subscribe((Response2 response) -> onSubjectsResponse(response),
                        error -> onLoadError(error));
    }

    private void onSubjectsResponse(Response2 response) throws Exception {
        if (response.isSuccess()) {
            subjectList.setValue((List<RspKeySubject>) response.getData());
        } else {
            setError(response.getMessage());
        }
    }

    private void onLoadError(Throwable error) throws Exception {
        // Stream failures end up in the same setError as rejected responses, so observers cannot
        // tell the two apart.
        setError(error.getMessage());
    }
}
