/*
 * Passes text to observers through LiveData; setInputText publishes every value, even a repeat of
 * the last one, and must run on the main thread.
 */
package com.pelbelor.qiaokao.aphone.me.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

public class KeyNotebookInputViewModel extends BaseViewModel {
    public MutableLiveData<String> inputText = new MutableLiveData<>();

    public void setInputText(String text) {
        inputText.setValue(text);
    }

}
