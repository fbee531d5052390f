/*
 * Drives a live room: it loads the room's home data, sends a LivePraiseRequest, fetches the share
 * list for an id, and reads one common config entry. Each method builds a request, subscribes
 * through observeResult and fills its own LiveData, but failure handling differs per call. Room
 * failures publish the raw response, star failures become false, share failures go straight to
 * resourceLiveData, and config failures are dropped.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.CommonConfigEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.api.CommonConfigRequest;
import com.pelbelor.qiaokao.aphone.common.api.ShareConfigRequest;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.live.request.LivePraiseRequest;
import com.pelbelor.qiaokao.aphone.live.request.LiveRoomHomeRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveStar;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;

import java.util.List;

import zhl.common.request.Response2;
import zhl.common.share.SocializeShareEntity;

public class LiveViewModel extends BaseViewModel {

    /**
     * live info
     */
    public MutableLiveData<RspLiveEntity> live = new MutableLiveData<>();
    /**
     * Receives the whole Response2 when the room load reports failure, so observers get the full
     * response instead of only a message passed to setError.
     */
    public MutableLiveData<Response2> liveResult = new MutableLiveData<>();
    public MutableLiveData<CommonConfigEntity> commonConfig = new MutableLiveData<>();

    public MutableLiveData<List<SocializeShareEntity>> shareList = new MutableLiveData<>();

    public MutableLiveData<Boolean> starred = new MutableLiveData<>();

    public void loadLive(ReqLive liveEntity) {
        observeResult(new LiveRoomHomeRequest().createRequest(liveEntity))
                .subscribe(this::handleLiveResult, this::handleLiveError);
    }

    private void handleLiveResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            this.live.setValue((RspLiveEntity) res.getData());
        } else {
            this.liveResult.setValue(res);
        }
    }

    private void handleLiveError(Throwable error) throws Exception {
        setError(error.getMessage());
    }

    public void starLive(ReqLiveStar star) {
        // ignoreStarError swallows thrown errors, so starred keeps its previous value; only a
        // completed response sets it, to true or false.
        observeResult(new LivePraiseRequest().createRequest(star))
                .subscribe(this::handleStarResult, LiveViewModel::ignoreStarError);
    }

    private void handleStarResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            this.starred.setValue(true);
        } else {
            this.starred.setValue(false);
        }
    }

    private static void ignoreStarError(Throwable error) throws Exception {

    }

    public void loadShareList(int shareId) {
        observeResult(new ShareConfigRequest().createRequest(shareId))
                .subscribe(this::handleShareListResult, this::handleShareListError);
    }

    private void handleShareListResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            // Unlike setValue used elsewhere, postValue may be called from any thread and delivers
            // the value later on the main thread; a quick second postValue can replace it before
            // delivery.
            this.shareList.postValue((List<SocializeShareEntity>) res.getData());
        } else {
            // These failures bypass setError and post an error Resource with null data directly to
            // resourceLiveData.
            this.resourceLiveData.postValue(Resource.error(res.getMessage(), null));
        }
    }

    private void handleShareListError(Throwable error) throws Exception {
        this.resourceLiveData.postValue(Resource.error(error.getMessage(), null));
    }

    /**
     * config
     */
    public void loadCommonConfig() {
        observeResult(new CommonConfigRequest().createRequest("xiaomi_im_ping_uc_interval"))
                .subscribe(this::handleCommonConfigResult, this::handleCommonConfigError);
    }

    private void handleCommonConfigResult(Response2 res) throws Exception {
        // A response that reports failure is ignored: commonConfig keeps its value and no error is
        // raised.
        if (res.isSuccess()) {
            this.commonConfig.setValue((CommonConfigEntity) res.getData());
        }
    }

    private void handleCommonConfigError(Throwable error) throws Exception {
        setError(error.getMessage());
    }
}
