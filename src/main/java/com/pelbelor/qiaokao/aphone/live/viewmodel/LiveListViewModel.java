/*
 * Loads the live list and one live's details through request objects, passing each result through
 * the base class's observeResult. The list result goes to liveListData on success and to the base
 * error handling otherwise, while details always land in liveInfoData wrapped as a success or
 * error Resource.
 */
package com.pelbelor.qiaokao.aphone.live.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.entity.req.ReqLive;
import com.pelbelor.qiaokao.aphone.live.entity.LiveInfoEntity;
import com.pelbelor.qiaokao.aphone.live.entity.LiveListItemEntity;
import com.pelbelor.qiaokao.aphone.live.entity.req.ReqLiveList;
import com.pelbelor.qiaokao.aphone.live.request.LiveInfoRequest;
import com.pelbelor.qiaokao.aphone.live.request.LiveListRequest;

import java.util.List;

public class LiveListViewModel extends BaseViewModel {
    /**
     * Receives a value only on success; observers see no change when loading fails.
     */
    public MutableLiveData<List<LiveListItemEntity>> liveListData = new MutableLiveData<>();
    /**
     * Carries both outcomes, so observers check the Resource state instead of a separate error
     * channel.
     */
    public MutableLiveData<Resource<LiveInfoEntity>> liveInfoData = new MutableLiveData<>();


    public void loadLiveList(ReqLiveList req) {
        observeResult(new LiveListRequest().createRequest(req)).subscribe(r -> {
            if (r.isSuccess()) {
                // The raw result data is cast, so it must be a list of LiveListItemEntity.
                liveListData.setValue((List<LiveListItemEntity>) r.getData());
            } else {
                setError(r.getMessage());
            }
        }, e -> {
            // A thrown error and an unsuccessful response share the same setError path.
            setError(e.getMessage());
        });
    }

    public void loadLiveInfo(ReqLive req) {
        observeResult(new LiveInfoRequest().createRequest(req)).subscribe(r -> {
            if (r.isSuccess()) {
                liveInfoData.setValue(Resource.success((LiveInfoEntity) r.getData()));
            } else {
                // Errors carry no data, only the message from the response or the exception.
                liveInfoData.setValue(Resource.error(r.getMessage(), null));
            }
        }, e -> {
            liveInfoData.setValue(Resource.error(e.getMessage(), null));
        });
    }


}
