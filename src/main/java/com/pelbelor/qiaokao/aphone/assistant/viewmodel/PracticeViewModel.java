/*
 * Adds nothing to BaseViewModel; all of its behavior is inherited.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

public class PracticeViewModel extends BaseViewModel {

    public PracticeViewModel() {
    }

}
