/*
 * Holds one GradeInfo in LiveData so every observer sees the latest selection; setGradeInfo uses
 * setValue, so it must be called on the main thread.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.GradeInfo;

public class GradeSelectViewModel extends BaseViewModel {
    public MutableLiveData<GradeInfo> gradeInfo = new MutableLiveData<>();

    public void setGradeInfo(GradeInfo entity) {
        gradeInfo.setValue(entity);
    }
}
