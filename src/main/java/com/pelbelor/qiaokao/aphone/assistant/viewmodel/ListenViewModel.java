/*
 * Loads a listening book's course directories and the question items under a directory. Each load
 * wraps a request object's createRequest result in the inherited observeResult and subscribes two
 * method references, one for responses and one for thrown errors. Both kinds of failure end in
 * setError.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqListenBook;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.ListenCourseDirectoryEntity;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.OneDirectoryUnderQuestioniEntity;
import com.pelbelor.qiaokao.aphone.assistant.request.BookCatalogRequest;
import com.pelbelor.qiaokao.aphone.assistant.request.BookPageQuestionsRequest;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.util.List;

import zhl.common.request.Response2;

public class ListenViewModel extends BaseViewModel {

    public MutableLiveData<List<ListenCourseDirectoryEntity>> courseDirectories = new MutableLiveData<>();
    public MutableLiveData<List<OneDirectoryUnderQuestioniEntity>> directoryItems = new MutableLiveData<>();

    public void loadCourseDirectories(ReqListenBook listenBook) {
        observeResult(new BookCatalogRequest().createRequest(listenBook))
                .subscribe(this::handleCourseResponse, this::handleCourseError);
    }

    /**
     * Uses setValue, so it relies on observeResult delivering on the main thread; a call from
     * another thread would throw.
     */
    private void handleCourseResponse(Response2 response) throws Exception {
        if(response.isSuccess()){
            courseDirectories.setValue((List<ListenCourseDirectoryEntity>) response.getData());
        }else {
            setError(response.getMessage());
        }
    }

    /**
     * Only the throwable's message is passed on, and that message can be null for exceptions
     * created without one.
     */
    private void handleCourseError(Throwable error) throws Exception{
        setError(error.getMessage());
    }

    /**
     * Takes the same ReqListenBook as loadCourseDirectories but a different request object, and
     * fills directoryItems instead.
     */
    public void loadDirectoryItems(ReqListenBook listenBook) {
        observeResult(new BookPageQuestionsRequest().createRequest(listenBook))
                .subscribe(this::handleDirectoryResponse, this::handleDirectoryError);
    }

    private void handleDirectoryResponse(Response2 response) throws Exception {
        if(response.isSuccess()){
            directoryItems.setValue((List<OneDirectoryUnderQuestioniEntity>) response.getData());
        }else {
            setError(response.getMessage());
        }
    }

    private void handleDirectoryError(Throwable error) throws Exception {
        setError(error.getMessage());
    }
}
