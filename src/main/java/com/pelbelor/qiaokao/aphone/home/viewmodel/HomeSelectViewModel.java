/*
 * Sends the chosen user in an update-student-info request and publishes the user returned in the
 * response to user; a failed response or a thrown error goes to setError instead, so this class
 * sets user only on success.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.entity.UserEntity;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.request.UpdateStudentInfoRequest;

import zhl.common.request.Response2;

public class HomeSelectViewModel extends BaseViewModel {

    public MutableLiveData<UserEntity> user = new MutableLiveData<>();

    /**
     * The argument is only sent; the value published to user is the response data, not this
     * object.
     */
    public void selectUser(UserEntity user) {
        observeResult(new UpdateStudentInfoRequest().createRequest(user))
                .subscribe(this::handleSelectResult, this::handleSelectError);
    }

    private void handleSelectResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            this.user.setValue((UserEntity) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void handleSelectError(Throwable error) throws Exception {
        setError(error.getMessage());
    }
}
