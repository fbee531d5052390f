/*
 * Loads an RspCenterEntity through a callback-based request and publishes it to centerInfo; a
 * rejected response or a failed request sends an error Resource with a null payload to the base
 * class's resourceLiveData instead.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.RspCenterEntity;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response2;

public class MeViewModel extends BaseViewModel {
    public MutableLiveData<RspCenterEntity> centerInfo = new MutableLiveData<>();

    public void loadCenterInfo(BaseReqEntity reqEntity) {
        executeRequest(RequestFactory.create(19, reqEntity), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    // postValue, unlike setValue, may be called off the main thread; the value
                    // reaches observers later on the main thread, and if several posts land before
                    // then, only the last is delivered.
                    centerInfo.postValue((RspCenterEntity) response.getData());
                } else {
                    resourceLiveData.postValue(Resource.error(response.getMessage(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                resourceLiveData.postValue(Resource.error(error, null));
            }
        });
    }
}
