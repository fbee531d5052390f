/*
 * Holds a selected index and two integer sets in LiveData; each setter calls setValue, so it must
 * run on the main thread.
 */
package com.pelbelor.qiaokao.aphone.home.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

import java.util.Set;

public class SelectViewModel extends BaseViewModel {

    public MutableLiveData<Integer> selectedIndex=new MutableLiveData<>();
    public MutableLiveData<Set<Integer>> selectedSubjects=new MutableLiveData<>();
    public MutableLiveData<Set<Integer>> selectedDifficulties=new MutableLiveData<>();

    public void selectIndex(int index){
        this.selectedIndex.setValue(index);
    }

    /**
     * The set is stored by reference, not copied, so later changes to it are not announced to
     * observers.
     */
    public void selectSubjects(Set<Integer> subjects){
        this.selectedSubjects.setValue(subjects);
    }

    public void selectDifficulties(Set<Integer> difficulties){
        this.selectedDifficulties.setValue(difficulties);
    }

}
