/*
 * Loads the home screen either as menus alone (loadHome) or as menus, subjects and tags together
 * (loadHomeAll), and publishes an RspHomeEntity to home in both cases. The combined path zips
 * three requests, merges their responses into a Resource in combineHome, and hands that Resource
 * to handleHomeResource. Any failure message or thrown error ends in setError.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.home.request.SubjectListRequest;
import com.pelbelor.qiaokao.aphone.home.request.MenuRequest;
import com.pelbelor.qiaokao.aphone.home.request.TagListRequest;
import com.pelbelor.qiaokao.aphone.home.entity.RspHomeEntity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import zhl.common.request.Response2;

public class MainViewModel extends BaseViewModel {

    public MutableLiveData<RspHomeEntity> home=new MutableLiveData<>();

    public void loadHome(){
        observeResult(new MenuRequest().createRequest())
                .subscribe(this::handleHomeResult,this::handleHomeError);
    }

    private void handleHomeResult(Response2 res) throws Exception {
        if(res.isSuccess()){
            // Only menus is assigned here; subjects and diffcults keep whatever RspHomeEntity
            // gives them by default.
            RspHomeEntity homeEntity=new RspHomeEntity();
            homeEntity.menus = (ArrayList) res.getData();
            this.home.setValue(homeEntity);
        }else{
            setError(res.getMessage());
        }
    }

    private void handleHomeError(Throwable error) throws Exception {
        setError(error.getMessage());
    }

    public void loadHomeAll(){
        // zip emits once all three requests have answered, and an error in any one of them ends
        // the whole stream in handleHomeCombineError. observeOn puts the handlers on the main
        // thread, which setValue requires.
        Observable.zip(subscribeRequest(new MenuRequest().createRequest()),
                subscribeRequest(new SubjectListRequest().createRequest()),
                subscribeRequest(new TagListRequest().createRequest()),
                MainViewModel::combineHome).observeOn(AndroidSchedulers.mainThread()).subscribe(this::handleHomeResource,this::handleHomeCombineError);
    }

    private static Resource combineHome(Response2 resMenu,Response2 resSubject,Response2 resTag) throws Exception {
        // Responses are checked in the order menu, subject, tag, so the first failure in that
        // order supplies the message. For example, if subject and tag both fail, the subject
        // message is reported.
        if(!resMenu.isSuccess()){
            return Resource.error(resMenu.getMessage(),null);
        }

        if(!resSubject.isSuccess()){
            return Resource.error(resSubject.getMessage(),null);
        }

        if(!resTag.isSuccess()){
            return Resource.error(resTag.getMessage(),null);
        }

        RspHomeEntity homeEntity=new RspHomeEntity();
        homeEntity.menus = (ArrayList) resMenu.getData();
        homeEntity.subjects = (ArrayList) resSubject.getData();
        homeEntity.diffcults = (ArrayList) resTag.getData();
        return Resource.success(homeEntity);
    }

    private void handleHomeResource(Resource resource) throws Exception {
        if(resource.status== Resource.Status.SUCCESS){
            this.home.setValue((RspHomeEntity) resource.data);
        }else{
            setError(resource.message);
        }
    }

    private void handleHomeCombineError(Throwable error) throws Exception {
        setError(error.getMessage());
    }
}
