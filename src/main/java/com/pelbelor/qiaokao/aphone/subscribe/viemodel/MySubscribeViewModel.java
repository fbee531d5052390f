/*
 * Loads subscription-account lists through the inherited executeRequest and changes subscribe
 * state. The user's list and search results share one callback and both write subscribeList, so a
 * search result replaces the user's list and the other way round; observers cannot tell which
 * request a value came from. Subscribing and unsubscribing report to stateResult as a Resource
 * with no data, either success or error with the message.
 */
package com.pelbelor.qiaokao.aphone.subscribe.viemodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.subscribe.entity.SubscribeEntity;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSearchSubscribe;
import com.pelbelor.qiaokao.aphone.subscribe.entity.req.ReqSubscribeState;
import com.pelbelor.qiaokao.aphone.subscribe.request.SearchSubscribeRequest;
import com.pelbelor.qiaokao.aphone.subscribe.request.SubscribeStatusRequest;
import com.pelbelor.qiaokao.aphone.subscribe.request.UserSubscribeListRequest;

import java.util.List;

import zhl.common.request.Request2;
import zhl.common.request.RequestCallback;
import zhl.common.request.Response2;

/**
 * Subscription accounts: the user's own list and search results both arrive in subscribeList;
 * load failures go to the inherited resource data, and the outcome of a subscribe or unsubscribe
 * to stateResult.
 */
public class MySubscribeViewModel extends BaseViewModel {

    public final MutableLiveData<List<SubscribeEntity>> subscribeList = new MutableLiveData<>();
    /**
     * Raw Resource whose data is always null here: only its status and message tell observers
     * anything.
     */
    public final MutableLiveData<Resource> stateResult = new MutableLiveData<>();

    /** The user's subscriptions, loading them now. */
    public LiveData<List<SubscribeEntity>> getSubscribes(BaseReqEntity req) {
        // Each call starts a fresh load and returns the same subscribeList object, which keeps its
        // previous value until the reply arrives.
        fetchSubscribes(req);
        return subscribeList;
    }

    public void fetchSubscribes(BaseReqEntity req) {
        executeRequest(new UserSubscribeListRequest().createRequest(req), listCallback);
    }

    public void searchSubscribes(ReqSearchSubscribe req) {
        executeRequest(new SearchSubscribeRequest().createRequest(req), listCallback);
    }

    public void updateSubscribeState(ReqSubscribeState req) {
        executeRequest(new SubscribeStatusRequest().createRequest(req), new RequestCallback() {
            @Override
            public void onSuccess(Request2 request, Response2 response) {
                if (response.isSuccess()) {
                    // Success carries no data; the caller knows which account and state it asked
                    // for from its own request.
                    stateResult.postValue(Resource.success(null));
                } else {
                    stateResult.postValue(Resource.error(response.getMessage(), null));
                }
            }

            @Override
            public void onFailure(Request2 request, String error) {
                stateResult.postValue(Resource.error(error, null));
            }
        });
    }

    /**
     * On a non-success reply subscribeList keeps its previous value and the message goes to
     * postError; the unchecked cast requires both request classes to yield lists of
     * SubscribeEntity.
     */
    private final RequestCallback listCallback = new RequestCallback() {
        @Override
        @SuppressWarnings("unchecked")
        public void onSuccess(Request2 request, Response2 response) {
            if (response.isSuccess()) {
                subscribeList.postValue((List<SubscribeEntity>) response.getData());
            } else {
                postError(response.getMessage());
            }
        }

        @Override
        public void onFailure(Request2 request, String error) {
            postError(error);
        }
    };
}
