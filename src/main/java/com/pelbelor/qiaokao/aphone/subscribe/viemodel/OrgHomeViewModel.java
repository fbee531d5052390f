/*
 * Fetches one account's home information. A caller fills orgRequest, then calls loadOrgInfo, which
 * sends it and publishes the OrgInfoEntity from the reply in orgInfo. A successful reply without
 * data counts as a failure.
 */
package com.pelbelor.qiaokao.aphone.subscribe.viemodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.subscribe.entity.OrgInfoEntity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqOrgInfo;
import com.pelbelor.qiaokao.aphone.subscribe.request.OrgHomeInfoRequest;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response2;

/**
 * Home page of one subscription account: loadOrgInfo asks for the account orgRequest names and
 * publishes it in orgInfo; failures go to the inherited resource data.
 */
public class OrgHomeViewModel extends BaseViewModel {

    /**
     * Public and mutable so the screen can set the account fields before loading; each load reads
     * their state at call time.
     */
    public ReqOrgInfo orgRequest = new ReqOrgInfo();
    public final MutableLiveData<OrgInfoEntity> orgInfo = new MutableLiveData<>();

    public void loadOrgInfo() {
        executeRequest(new OrgHomeInfoRequest().createRequest(orgRequest), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                // A success with null data is treated as an error, so orgInfo never receives null
                // from here; the error text is then whatever message the reply carries.
                if (response.isSuccess() && response.getData() != null) {
                    orgInfo.postValue((OrgInfoEntity) response.getData());
                } else {
                    postError(response.getMessage());
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                postError(error);
            }
        });
    }
}
