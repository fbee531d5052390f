/*
 * Builds the post-live summary by sending a live-statistics request and a live-recommendation
 * request with the same ReqLiveCount. Observable.zip pairs the two responses, combineLiveOver
 * merges them into one RspLiveOver wrapped in a Resource, and handleLiveOverResource publishes the
 * data to liveOver or passes the message to setError.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.request.LiveRecommendRequest;
import com.pelbelor.qiaokao.aphone.home.request.LiveStatisticsRequest;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLiveCount;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveCount;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveOver;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

import zhl.common.request.Response2;

public class LiveOverViewModel extends BaseViewModel {

    public MutableLiveData<RspLiveOver> liveOver = new MutableLiveData<>();

    public void loadLiveOver(ReqLiveCount live) {
        // zip waits for one response from each request before combining, so liveOver is set only
        // after both have answered. An error on either stream ends in handleLiveOverError.
        // observeOn moves the handlers to the main thread, where LiveData.setValue must be called.
        Observable.zip(subscribeRequest(new LiveStatisticsRequest().createRequest(live)),
                subscribeRequest(new LiveRecommendRequest().createRequest(live)),
                LiveOverViewModel::combineLiveOver).observeOn(AndroidSchedulers.mainThread()).subscribe(this::handleLiveOverResource, this::handleLiveOverError);
    }

    /**
     * Combines the live statistics and the recommendations into one resource.
     */
    private static Resource combineLiveOver(Response2 resStatistic, Response2 recRecommends) throws Exception {
        // Statistics are checked first, so when both responses fail the statistics message is the
        // one reported. For example, statistics succeeding and recommendations failing yields an
        // error carrying the recommendation message.
        if (!resStatistic.isSuccess()) {
            return Resource.error(resStatistic.getMessage(), null);
        }

        if (!recRecommends.isSuccess()) {
            return Resource.error(recRecommends.getMessage(), null);
        }

        RspLiveOver over = new RspLiveOver();
        over.rspLiveCount = (RspLiveCount) resStatistic.getData();
        over.rspRecommend = (List) recRecommends.getData();
        return Resource.success(over);
    }

    private void handleLiveOverResource(Resource res) throws Exception {
        if (res.status == Resource.Status.SUCCESS) {
            this.liveOver.setValue((RspLiveOver) res.data);
        } else {
            setError(res.message);
        }
    }

    private void handleLiveOverError(Throwable error) throws Exception {
        setError(error.getMessage());
    }
}
