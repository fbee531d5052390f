/*
 * Backs the main learning page with several independent server calls, each writing its own
 * LiveData: teaching material versions, reward result, claiming a reward (which returns center
 * info), subject list, and submitting a chosen material. Most calls go through observeResult and
 * setValue. The material list uses executeRequest with a RequestCallback and postValue instead.
 * Failures go to setError from BaseViewModel, except material submission, which reports only
 * through submitSuccess.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.GetRewardRequest;
import com.pelbelor.qiaokao.aphone.learn.request.RewardResultRequest;
import com.pelbelor.qiaokao.aphone.learn.request.SubjectListRequest;
import com.pelbelor.qiaokao.aphone.learn.request.SubmitBookVersionRequest;
import com.pelbelor.qiaokao.aphone.learn.request.VersionBookListRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqGetReward;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqSubmitMaterial;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspLearnSubjectEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspRewardResult;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspTeachingMaterialEntity;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;

import java.util.List;

import zhl.common.request.RequestCallback;
import zhl.common.request.Request2;
import zhl.common.request.Response2;

/**
 * @description 学习首页的model
 */

public class LearnViewModel extends BaseViewModel {

    public MutableLiveData<RspLearnEntity> learnEntity = new MutableLiveData<>();
    public MutableLiveData<List<RspTeachingMaterialEntity>> teachingMaterials = new MutableLiveData<>();
    public MutableLiveData<RspRewardResult> rewardResult = new MutableLiveData<>();
    public MutableLiveData<RspCenterEntity> centerInfo = new MutableLiveData<>();
    public MutableLiveData<List<RspLearnSubjectEntity>> subjects = new MutableLiveData<>();
    /**
     * Set to the isSuccess flag of the submit response; it stays unchanged when the submit request
     * itself errors.
     */
    public MutableLiveData<Boolean> submitSuccess = new MutableLiveData<>();

    public void loadTeachingMaterials() {
        requestTeachingMaterials();
    }

    private void requestTeachingMaterials() {
        // Callback-based request instead of the observeResult stream used elsewhere in this class;
        // its results are posted rather than set directly.
        executeRequest(new VersionBookListRequest().createRequest(), new RequestCallback() {
            @Override
            public void onSuccess(Request2 r, Response2 res) {
                if (res.isSuccess()) {
                    List<RspTeachingMaterialEntity> list = (List<RspTeachingMaterialEntity>) res.getData();
                    // postValue hands the list to the main thread, so this works whichever thread
                    // runs onSuccess; setValue would require the main thread.
                    teachingMaterials.postValue(list);
                } else {
                    setError(res.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 r, String msg) {
                // Transport-level failures arrive only as a message string, not as a Throwable,
                // and go straight to the shared error state.
                setError(msg);
            }
        });
    }

    /**
     * 加载奖励结果
     */
    public void loadReward() {
        requestReward();
    }

    private void requestReward() {
        observeResult(new RewardResultRequest().createRequest())
                .subscribe(this::onRewardResult, this::onRewardError);
    }

    private void onRewardResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            rewardResult.setValue((RspRewardResult) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void onRewardError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    /**
     * 领取奖励
     */
    public void claimReward(ReqGetReward reqGetReward) {
        requestGetReward(reqGetReward);
    }

    private void requestGetReward(ReqGetReward reqGetReward) {
        observeResult(new GetRewardRequest().createRequest(reqGetReward))
                .subscribe(this::onClaimResult, this::onClaimError);
    }

    private void onClaimResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            // A successful claim replies with center info rather than a reward object, so claim
            // results go to centerInfo, not rewardResult.
            centerInfo.setValue((RspCenterEntity) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void onClaimError(Throwable e) throws Exception {
        setError(e.getMessage());
    }


    /**
     * 获取科目列表
     */
    public void loadSubjects() {
        requestSubject();
    }

    private void requestSubject() {
        observeResult(new SubjectListRequest().createRequest())
                .subscribe(this::onSubjectsResult, this::onSubjectsError);
    }

    private void onSubjectsResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            subjects.setValue((List<RspLearnSubjectEntity>) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void onSubjectsError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    /**
     * 提交选择的教材
     */
    public void submitMaterial(ReqSubmitMaterial teachingMaterial) {
        requestSubmitMaterial(teachingMaterial);
    }

    private void requestSubmitMaterial(ReqSubmitMaterial teachingMaterial) {
        // Errors are dropped by ignoreSubmitError, so a failed request never updates
        // submitSuccess; only a response that arrives produces true or false.
        observeResult(new SubmitBookVersionRequest().createRequest(teachingMaterial))
                .subscribe(this::onSubmitResult, LearnViewModel::ignoreSubmitError);
    }

    private void onSubmitResult(Response2 res) throws Exception {
        // Both outcomes are published, so observers get false for a server-side rejection rather
        // than a setError call.
        submitSuccess.setValue(res.isSuccess());
    }

    private static void ignoreSubmitError(Throwable e) throws Exception {

    }
}
