/*
 * Shares the selected KeyNotebookEntity through LiveData; null is accepted and passed on to
 * observers, and because setValue is used, calls must come from the main thread.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.me.entity.KeyNotebookEntity;

public class KeyNoteBookSelectViewModel extends BaseViewModel {
    public MutableLiveData<KeyNotebookEntity> selectedNotebook = new MutableLiveData<>();

    public void setSelectedNotebook(KeyNotebookEntity notebook) {
        selectedNotebook.setValue(notebook);
    }
}
