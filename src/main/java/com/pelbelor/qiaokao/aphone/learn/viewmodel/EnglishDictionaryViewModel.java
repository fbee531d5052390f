/*
 * Fetches the English word of the day and exposes it through dayWord. loadDayWord sends an
 * EngDayWordRequest through observeResult. Success sets dayWord, and a failed response or a thrown
 * error calls setError from BaseViewModel.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.EngDayWordRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqDayWord;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.EngDayWordInfo;

import zhl.common.request.Response2;

/**
 * @description 英语字典model
 */

public class EnglishDictionaryViewModel extends BaseViewModel {

    /**
     * Holds only the newest day word; it stays empty until a successful response and is not
     * cleared when a later call fails.
     */
    public MutableLiveData<EngDayWordInfo> dayWord = new MutableLiveData<>();

    public void loadDayWord(ReqDayWord dayWord) {
        requestDayWord(dayWord);
    }

    private void requestDayWord(ReqDayWord dayWord) {
        observeResult(new EngDayWordRequest().createRequest(dayWord))
                .subscribe(this::onDayWordResult, this::onDayWordError);
    }


    private EngDayWordInfo sampleDayWord() {
        EngDayWordInfo res = new EngDayWordInfo();
        res.image_url = "http://files.example/group1/M06/05/3E/dr5jH10aF6CILNkjAAAAPBYKmnQAAIKNgP__j4AAABU205.PNG";
        res.word = "barbecue";
        res.pos = "n.";
        res.audio_url = "http://files.example/group1/M06/05/34/dr5jH10HTtCIayA7AAAAPGJujYIAAIGvAL6pbAAAABU159.MP3";
        res.phonetics = "ˈbɑːbɪkjuː";
        return res;
    }

    private void onDayWordResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            // Unchecked cast of the response payload; data of any other type throws
            // ClassCastException at this point.
            dayWord.setValue((EngDayWordInfo) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void onDayWordError(Throwable e) throws Exception {
        // getMessage can be null, and that null is passed to setError unchanged.
        setError(e.getMessage());
    }
}
