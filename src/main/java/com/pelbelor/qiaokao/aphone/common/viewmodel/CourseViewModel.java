/*
 * Loads course ads through observeResult, so consumers run on the main thread and can call
 * setValue and setError directly. A successful response's data is cast, without checking, to a
 * list of ads and published in courseAds. A failure message or a thrown error goes to the
 * inherited error LiveData instead, and courseAds keeps its last value.
 */
package com.pelbelor.qiaokao.aphone.common.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.CourseAdEntity;
import com.pelbelor.qiaokao.aphone.common.entity.ReqCourseAd;
import com.pelbelor.qiaokao.aphone.common.api.CourseAdRequest;

import io.reactivex.functions.Consumer;

import java.util.List;

import zhl.common.request.Response2;

public class CourseViewModel extends BaseViewModel {
    public MutableLiveData<List<CourseAdEntity>> courseAds = new MutableLiveData<>();

    public void loadCourseAds(ReqCourseAd reqCourseAd) {
        observeResult(new CourseAdRequest().createRequest(reqCourseAd))
                .subscribe(new Consumer<Response2>() {
                    @Override
                    public void accept(Response2 response2) throws Exception {
                        if (response2.isSuccess()) {
                            courseAds.setValue((List<CourseAdEntity>) response2.getData());
                        } else {
                            setError(response2.getMessage());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        setError(throwable.getMessage());
                    }
                });
    }
}
