/*
 * Loads the subject list, loads either the general live list or the followed-live list, and
 * updates a follow state. Each load writes an op_path onto the request entity, builds the request,
 * and routes the response to a handler that fills a LiveData, or to setError on failure. The
 * general list and the followed list both land in liveSquare, so it holds whichever of the two
 * responses arrived last.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.assistant.request.SubjectListRequest;
import com.pelbelor.qiaokao.aphone.assistant.entity.req.ReqSubject;
import com.pelbelor.qiaokao.aphone.assistant.entity.rsp.RspSubject;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.request.LiveFollowRequest;
import com.pelbelor.qiaokao.aphone.home.request.LiveSquareRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveSquare;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqUpdateLiveFollowState;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveSquareEntity;

import java.util.List;

import zhl.common.request.Response2;

public class LiveSquareViewModel extends BaseViewModel {

    public MutableLiveData<List<RspSubject>> subjects = new MutableLiveData<>();

    public MutableLiveData<List<RspLiveSquareEntity>> liveSquare = new MutableLiveData<>();
    /**
     * Carries the outcome of updateFollowState as success(true) or error(message, false); thrown
     * request errors never reach it.
     */
    public MutableLiveData<Resource<Boolean>> followState = new MutableLiveData<>();

    public void loadSubjects(ReqSubject reqSubject) {
        // This overwrites any op_path the caller set and mutates the caller's object.
        reqSubject.op_path = "voicelive.liveinfo.getsubjectlist";
        observeResult(new SubjectListRequest().createRequest(reqSubject))
                .subscribe(this::handleSubjectsResult, this::handleSubjectsError);
    }

    private void handleSubjectsResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            this.subjects.setValue((List<RspSubject>) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void handleSubjectsError(Throwable error) throws Exception {
        setError(error.getMessage());
    }

    public void loadLiveSquare(ReqLiveSquare squareEntity) {
        squareEntity.op_path = "voicelive.liveinfo.getvoicelivelist";
        observeResult(new LiveSquareRequest().createRequest(squareEntity))
                .subscribe(this::handleLiveSquareResult, this::handleLiveSquareError);
    }

    private void handleLiveSquareResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            this.liveSquare.setValue((List<RspLiveSquareEntity>) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void handleLiveSquareError(Throwable error) throws Exception {
        setError(error.getMessage());
    }

    public void loadLiveAttention(ReqLiveSquare squareEntity) {
        // Uses the same request type and target LiveData as loadLiveSquare and differs only in
        // op_path, so calling both leaves liveSquare with the later response.
        squareEntity.op_path = "voicelive.liveinfo.getvoiceliveattentionlist";
        observeResult(new LiveSquareRequest().createRequest(squareEntity))
                .subscribe(this::handleLiveAttentionResult, this::handleLiveAttentionError);
    }

    private void handleLiveAttentionResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            this.liveSquare.setValue((List<RspLiveSquareEntity>) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void handleLiveAttentionError(Throwable error) throws Exception {
        setError(error.getMessage());
    }

    public void updateFollowState(ReqUpdateLiveFollowState followState) {
        observeResult(new LiveFollowRequest().createRequest(followState))
                .subscribe(this::handleFollowResult, this::handleFollowError);
    }

    private void handleFollowResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            this.followState.setValue(Resource.success(true));
        } else {
            // Unlike the other handlers, a failed response is reported through followState rather
            // than setError, with false as its data.
            this.followState.setValue(Resource.error(res.getMessage(), false));
        }
    }

    /**
     * A thrown error goes to setError and leaves followState unchanged.
     */
    private void handleFollowError(Throwable error) throws Exception {
        setError(error.getMessage());
    }
}
