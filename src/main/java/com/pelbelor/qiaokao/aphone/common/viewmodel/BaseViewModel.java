/*
 * Sends network requests for view models and reports their errors to observers. Requests started
 * through executeRequest or executeRequestWithPolicy are tagged with this view model's hash code,
 * so cancelAll and onCleared can cancel all of them together. The request field keeps only the
 * latest one, for cancelCurrentRequest. Errors reach observers through resourceLiveData as a
 * Resource error with null data. The Observable helpers run a request on the io scheduler;
 * observeResult also delivers results on the main thread.
 */
package com.pelbelor.qiaokao.aphone.common.viewmodel;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.android.volley.RetryPolicy;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import zhl.common.request.RequestCallback;
import zhl.common.request.RequestManager;
import zhl.common.request.Request2;
import zhl.common.request.Response2;

public class BaseViewModel extends ViewModel {

    protected final MutableLiveData<Resource<String>> resourceLiveData = new MutableLiveData<>();
    /**
     * Overwritten by each execute call, so an earlier request can then be cancelled only through
     * its tag.
     */
    private Request2 request;

    public LiveData<Resource<String>> getResourceData() {
        return resourceLiveData;
    }


    public  void executeRequestWithPolicy(Request2 request, final RequestCallback callback, RetryPolicy retryPolicy) {
        this.request=request;
        this.request.setTag(hashCode());
        RequestManager.execute(this.request, callback, retryPolicy);
    }

    public void executeRequest(Request2 request, final RequestCallback callback) {
        this.request = request;
        this.request.setTag(hashCode());
        RequestManager.execute(this.request, callback);
    }

    /**
     * setValue must run on the main thread; postError uses postValue so it can be called from
     * other threads, and observers then see the value later.
     */
    protected void setError(String msg) {
        resourceLiveData.setValue(Resource.<String>error(msg, null));
    }

    protected void postError(String msg) {
        resourceLiveData.postValue(Resource.<String>error(msg, null));
    }

    public void executeWithoutCallback(Request2 request) {
        executeRequest(request,null);
    }

    /**
     * These requests get no tag, so cancelAll and onCleared do not reach them.
     */
    public Observable<Response2> observeResult(Request2 request){
        return RequestManager.toObservable(request).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public Observable<Response2> subscribeRequest(Request2 request){
        return RequestManager.toObservable(request).subscribeOn(Schedulers.io());
    }

    public void cancelRequest(Request2 request){
        request.cancel();
    }

    public void cancelCurrentRequest() {
        if (request != null) {
            request.cancel();
        }
    }

    public void cancelAll() {
        RequestManager.cancelAll(hashCode());
    }

    @Override
    protected void onCleared() {
        // Cancels tagged requests before the view model goes away, so their callbacks do not run
        // against a cleared view model.
        RequestManager.cancelAll(hashCode());
        super.onCleared();
    }
}
