/*
 * Supplies unit word data to observers through the unitWords LiveData, either from locally built
 * sample entries (loadWords) or from a network request (requestUnitWords). The request path turns
 * the raw Response2 into a Resource in map, before observeOn. It then switches to the main thread,
 * so publishUnitWords can call setValue there. Parsing fills each word's audioUrl and a flattened
 * meaning string before the response is published. Both an error Resource and a stream exception
 * end in setError.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.UnitWordsRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqUnitWord;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspUnitWords;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import zhl.common.request.Response2;

import java.util.ArrayList;
import java.util.List;

public class UnitWordsViewModel extends BaseViewModel {

  public MutableLiveData<RspUnitWords> unitWords = new MutableLiveData<>();

  public void loadWords() {
    RspUnitWords unitWord = new RspUnitWords();
    unitWord.count = 10;
    unitWord.list = createWords();
    // setValue must run on the main thread, so loadWords has to be called from the main thread.
    unitWords.setValue(unitWord);
  }

  private List<WordInfo> createWords() {
    List<WordInfo> words = new ArrayList<>();
    for (int i = 0; i < 20; i++) {
      WordInfo info = new WordInfo();
      info.us_audio_url = "http://audio.example/mp3/20180630/1级4组1单会认-大.mp3";
      // Even indices 0, 2, …, 18 get if_important = 1, so 10 of the 20 entries are marked and the
      // other 10 keep the field's default.
      if (i % 2 == 0) {
        info.if_important = 1;
      }
      words.add(info);
    }
    return words;
  }

  public void requestUnitWords(ReqUnitWord reqUnitWord) {
    subscribeRequest(new UnitWordsRequest()
        .createRequest(reqUnitWord))
        .map((Function<Response2, Resource>) response -> parseUnitWords(response))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Consumer<Resource>) resource -> publishUnitWords(resource),
            throwable -> handleUnitWordsError(throwable));
  }

  /**
   * A failed response becomes Resource.error with the server message. A successful one is enriched
   * in place and wrapped as Resource.success even when its list is null or empty.
   */
  private static Resource parseUnitWords(Response2 response) throws Exception {
    if (response.isSuccess()) {
      RspUnitWords rspUnitWords = (RspUnitWords) response.getData();
      List<WordInfo> list = rspUnitWords.list;
      if (list != null && list.size() > 0) {
        for (WordInfo wordInfo : list) {
          if (!TextUtils.isEmpty(wordInfo.uk_audio_url)) {
            wordInfo.audioUrl = wordInfo.uk_audio_url;
          }
          // The US check runs second, so it wins when both URLs are set: uk "a" and us "b" give
          // audioUrl "b". If both are empty, audioUrl keeps its previous value.
          if (!TextUtils.isEmpty(wordInfo.us_audio_url)) {
            wordInfo.audioUrl = wordInfo.us_audio_url;
          }
          StringBuilder sb = new StringBuilder();
          List<WordInfo.Meaning> meanings = wordInfo.meanings;
          // meanings is iterated without a null check. A null list throws inside map, and the
          // error consumer handles it through handleUnitWordsError.
          for (WordInfo.Meaning meaning : meanings) {
            // Each part of speech is written directly before its senses, and every sense ends with
            // ";". For example, pos "n." with senses ["apple", "fruit"] yields "n.apple;fruit;".
            sb.append(meaning.pos);
            for (String meanInfo : meaning.meaning) {
              sb.append(meanInfo);
              sb.append(";");
            }
          }
          wordInfo.changedMeaning = sb.toString();
        }
      }
      return Resource.success(rspUnitWords);
    }
    return Resource.error(response.getMessage(), null);
  }

  /**
   * Runs on the main thread because of observeOn. Success replaces unitWords, and anything else
   * reports the Resource message.
   */
  private void publishUnitWords(Resource r) throws Exception {
    if (r.status == Resource.Status.SUCCESS) {
      this.unitWords.setValue((RspUnitWords) r.data);
    } else {
      setError(r.message);
    }
  }

  private void handleUnitWordsError(Throwable throwable) throws Exception {
    setError(throwable.getMessage());
  }
}
