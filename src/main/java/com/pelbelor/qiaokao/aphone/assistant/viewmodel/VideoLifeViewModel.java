/*
 * Holds two plain playback flags, isEnabled starting true and isPlaying false; changing them
 * notifies no observers.
 */
package com.pelbelor.qiaokao.aphone.assistant.viewmodel;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;

public class VideoLifeViewModel extends BaseViewModel {

    public boolean isPlaying;
    public boolean isEnabled;

    public VideoLifeViewModel() {
        isEnabled = true;
    }
}
