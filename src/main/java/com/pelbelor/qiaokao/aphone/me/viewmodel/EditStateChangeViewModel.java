/*
 * Publishes a single edit-mode flag to observers; it has no value until setEditState is first
 * called, and that call must be on the main thread.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

public class EditStateChangeViewModel extends BaseViewModel {
    public MutableLiveData<Boolean> editState = new MutableLiveData<>();

    public void setEditState(boolean isEdit) {
        editState.setValue(isEdit);
    }
}
