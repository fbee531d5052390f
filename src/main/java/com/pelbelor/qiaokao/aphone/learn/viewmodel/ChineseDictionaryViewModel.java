/*
 * Fetches the Chinese word of the day for a given request and exposes it through dayWord.
 * loadDayWord builds a DayWordRequest and passes it to observeResult from BaseViewModel. The
 * subscription sends a successful Response2 into dayWord. A server-reported failure or a thrown
 * error goes to setError, so the UI watches both dayWord and the base error state.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.DayWordRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqDayWord;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.CnDayWordInfo;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Response2;

/**
 * @description 语文字典的
 */

public class ChineseDictionaryViewModel extends BaseViewModel {

    /**
     * Stays empty until the first successful response; a later failure calls setError but leaves
     * the last delivered word in place.
     */
    public MutableLiveData<CnDayWordInfo> dayWord = new MutableLiveData<>();

    public void loadDayWord(ReqDayWord dayWord) {
        requestDayWord(dayWord);
    }

    private void requestDayWord(ReqDayWord dayWord) {
        observeResult(new DayWordRequest().createRequest(dayWord))
                .subscribe(this::onDayWordResult, this::onDayWordError);
    }

    private CnDayWordInfo sampleDayWord() {
        CnDayWordInfo word = new CnDayWordInfo();
        word.character = "望洋兴叹";
        List<String> meaningList = new ArrayList<>();
        meaningList.add("看着大海，春暖花开");
        word.meaning = meaningList;
        List<String> pinyinList = new ArrayList<>();
        pinyinList.add("wang yang xing tan");
        word.pinyin = pinyinList;
        return word;
    }

    private void onDayWordResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            // Unchecked cast: if getData returns anything other than a CnDayWordInfo, this line
            // throws ClassCastException instead of publishing.
            dayWord.setValue((CnDayWordInfo) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void onDayWordError(Throwable e) throws Exception {
        // getMessage can be null for exceptions built without a message, so setError may receive
        // null here.
        setError(e.getMessage());
    }

}
