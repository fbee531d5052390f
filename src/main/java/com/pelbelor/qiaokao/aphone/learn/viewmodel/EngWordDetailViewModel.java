/*
 * Loads English word information and publishes it in wordDetail. There are two entry points:
 * loadWordDetail uses EngWordInfoRequest, and loadWordSearchResult uses StudyEngWordInfoRequest.
 * Both take the same ReqWordSearch and feed the same LiveData, with parallel result and error
 * handlers. Each handler either casts the response data to RspEngWordInfo and sets it, or forwards
 * the message to setError from BaseViewModel.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.EngWordInfoRequest;
import com.pelbelor.qiaokao.aphone.learn.request.StudyEngWordInfoRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.EngWordInfo;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspEngWordInfo;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Response2;

/**
 * @description 英语单词搜索结果
 */

public class EngWordDetailViewModel extends BaseViewModel {

    /**
     * Shared by both request paths: whichever response arrives last overwrites the value, so a
     * detail load and a search running at the same time race for this field.
     */
    public MutableLiveData<RspEngWordInfo> wordDetail = new MutableLiveData<>();

    public void loadWordDetail(ReqWordSearch info) {
        requestWordDetail(info);
    }

    private void requestWordDetail(ReqWordSearch info) {
        // Each call creates a new request object and subscription, and nothing cancels an earlier
        // one; two quick calls can both deliver results in arrival order.
        observeResult(new EngWordInfoRequest().createRequest(info))
                .subscribe(this::onWordDetailResult, this::onWordDetailError);
    }

    private void onWordDetailResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            wordDetail.setValue((RspEngWordInfo) res.getData());
        } else {
            setError(res.getMessage());
        }
    }

    private void onWordDetailError(Throwable e) throws Exception {
        setError(e.getMessage());
    }

    /**
     * Same input type and output field as loadWordDetail; only the request class sent to the
     * server differs.
     */
    public void loadWordSearchResult(ReqWordSearch info) {
        requestWordSearch(info);
    }

    private void requestWordSearch(ReqWordSearch info) {
        // The search path uses StudyEngWordInfoRequest, but its response is still expected to be
        // an RspEngWordInfo, as the cast in onWordSearchResult shows.
        observeResult(new StudyEngWordInfoRequest().createRequest(info))
                .subscribe(this::onWordSearchResult, this::onWordSearchError);
    }

    private void onWordSearchResult(Response2 res) throws Exception {
        if (res.isSuccess()) {
            // The early return keeps a successful search from falling through to setError; it is
            // the same if/else logic as onWordDetailResult written another way.
            wordDetail.setValue((RspEngWordInfo)res.getData());
            return;
        }

        // Reached only when isSuccess is false; the server message goes to the shared error state
        // and wordDetail keeps its previous value.
        setError(res.getMessage());

    }

    private void onWordSearchError(Throwable e) throws Exception {
        // Transport or parsing errors from the search path are reported the same way as those from
        // the detail path.
        setError(e.getMessage());
    }


    private RspEngWordInfo sampleWordDetail() {
        RspEngWordInfo res = new RspEngWordInfo();
        EngWordInfo info = new EngWordInfo();
        res.word_info = info;
        info.word = "answer";
        info.image_url = "http://files.example/group1/M06/05/3E/dr5jH10aFuGILGJTAAAAPCzAuJ8AAIKLQP_-oYAAABU537.PNG";
        EngWordInfo.Phonetic pho = new EngWordInfo.Phonetic();
        pho.phone = "ɑːnsə(r)";
        pho.voice = "http://files.example/group1/M06/05/34/dr5jH10HTCiIeusNAAAAPEPy1ooAAIGuwHV0gQAAABU709.MP3";
        pho.us_phone = "ɑːnsə(r)";
        pho.us_voice = "http://files.example/group1/M06/05/34/dr5jH10HTCiIeusNAAAAPEPy1ooAAIGuwHV0gQAAABU709.MP3";
        List<EngWordInfo.Phonetic> phonetics = new ArrayList<>();
        phonetics.add(pho);
        info.phonetics = phonetics;

        List<EngWordInfo.Meaning> meanings = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            EngWordInfo.Meaning meaning = new EngWordInfo.Meaning();
            meaning.pos = "vt.";
            List<String> detail = new ArrayList<>();
            detail.add("回答；答复");
            meaning.meaning = detail;
            meanings.add(meaning);
        }
        info.meanings = meanings;

        List<EngWordInfo.Sentence> sentenses = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            EngWordInfo.Sentence sentence = new EngWordInfo.Sentence();
            sentence.sentence = "I often answer maths questions.";
            sentence.meaning = "我经常回答数学问题。";
            sentenses.add(sentence);
        }
        info.senetenses = sentenses;

        List<EngWordInfo.Phrase> phrases = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            EngWordInfo.Phrase phrase = new EngWordInfo.Phrase();
            phrase.phrase = "in answer to";
            List<String> detail = new ArrayList<>();
            detail.add("回答；应……要求");
            phrase.meanings = detail;
            phrases.add(phrase);
        }
        info.phrases = phrases;

        List<EngWordInfo.Etyma> etymas = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            EngWordInfo.Etyma etyma = new EngWordInfo.Etyma();
            etyma.type_name = "前缀";
            etyma.content = "as";
            etyma.meaning = "视为";
            etymas.add(etyma);
        }
        info.etymas = etymas;
        return res;
    }
}
