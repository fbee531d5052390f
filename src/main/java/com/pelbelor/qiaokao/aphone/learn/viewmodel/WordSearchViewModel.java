/*
 * Backs a word search screen: it keeps a per-user, per-language search history in app preferences
 * and exposes search suggestions for Chinese or English queries. Loading and saving the history go
 * through AsyncTask subclasses, so that preference I/O runs off the main thread. The in-memory
 * list held by history is edited directly on the caller's thread. Each search follows the same
 * chain: request stream, map to Resource, observe on the main thread, then publish into results or
 * call setError. The language field is part of the history key, so setLanguage must be called
 * before loadHistory, addHistory or clearHistory for them all to address the same stored entry.
 */
package com.pelbelor.qiaokao.aphone.learn.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;
import com.pelbelor.qiaokao.aphone.common.util.GsonUtils;
import com.pelbelor.qiaokao.aphone.common.viewmodel.BaseViewModel;
import com.pelbelor.qiaokao.aphone.learn.request.EnWordSuggestRequest;
import com.pelbelor.qiaokao.aphone.learn.request.WordSuggestRequest;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspChineseWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspEnglishWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.SearchWordInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import zhl.common.request.Response2;

import java.util.ArrayList;
import java.util.List;

/**
 * 单词检索
 */
public class WordSearchViewModel extends BaseViewModel {

  /**
   * Language codes are appended to the history key, so each language keeps a separate history.
   */
  public static final String LANG_ENGLISH = "eng";
  public static final String LANG_CHINESE = "ch";

  private static final String HISTORY_KEY_SUFFIX = "word_info";

  public MutableLiveData<List<SearchWordInfo>> history = new MutableLiveData<>();
  public MutableLiveData<List<SearchWordInfo>> results = new MutableLiveData<>();
  /**
   * Defaults to English until setLanguage is called.
   */
  private String language = LANG_ENGLISH;

  public void setLanguage(String language) {
    this.language = language;
  }

  /**
   * Asynchronous: history stays null until LoadHistoryTask's onPostExecute runs. addHistory and
   * clearHistory dereference history.getValue(), so they need this load to have finished first.
   */
  public void loadHistory() {
    new LoadHistoryTask().execute(buildHistoryKey());
  }

  private String buildHistoryKey() {
    // Concatenates with no separator. For example, user_id 42 with language "eng" gives
    // "42word_infoeng".
    return App.getUserInfo().user_id + HISTORY_KEY_SUFFIX + language;
  }

  public void clearHistory() {
    // Empties the current list in place without setValue, so observers are not notified of the
    // change.
    history.getValue().clear();
    // clearInBackground is called as a plain method rather than through execute, so this
    // preference write happens on the calling thread.
    new ClearHistoryTask().clearInBackground(buildHistoryKey());
  }

  public void addHistory(SearchWordInfo wordInfo) {
    List<SearchWordInfo> data = history.getValue();
    // Entries already in the list are skipped. New ones are inserted at index 0, so the stored
    // history is newest first. The whole list is then serialised and saved asynchronously, again
    // without notifying observers.
    if (!data.contains(wordInfo)) {
      data.add(0, wordInfo);
      String json = GsonUtils.toJson2(data);
      new SaveHistoryTask().execute(buildHistoryKey(), json);
    }
  }

  public void searchChinese(ReqWordSearch reqWordSearch) {
    subscribeRequest(new WordSuggestRequest()
        .createRequest(reqWordSearch))
        .map((Function<Response2, Resource>) response -> parseChineseResult(response))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Consumer<Resource>) resource -> publishChineseResult(resource),
            throwable -> handleChineseError(throwable));
  }

  private static Resource parseChineseResult(Response2 r) throws Exception {
    if (!r.isSuccess()) {
      return Resource.error(r.getMessage(), null);
    }
    // Groups are concatenated in the order characters, words, idioms. Null or empty groups are
    // skipped, so a success can carry an empty list.
    List<SearchWordInfo> infoList = new ArrayList<>();
    RspChineseWordSearch searchResult = (RspChineseWordSearch) r.getData();
    if (searchResult.chars != null && searchResult.chars.size() > 0) {
      infoList.addAll(searchResult.chars);
    }
    if (searchResult.word != null && searchResult.word.size() > 0) {
      infoList.addAll(searchResult.word);
    }
    if (searchResult.idiom != null && searchResult.idiom.size() > 0) {
      infoList.addAll(searchResult.idiom);
    }

    return Resource.success(infoList);
  }

  private void publishChineseResult(Resource r) throws Exception {
    if (r.status == Resource.Status.SUCCESS) {
      // Runs on the main thread; success replaces the results list and failure reports the
      // message.
      this.results.setValue((List<SearchWordInfo>) r.data);
    } else {
      setError(r.message);
    }
  }

  private void handleChineseError(Throwable throwable) throws Exception {
    setError(throwable.getMessage());
  }

  public void searchEnglish(ReqWordSearch reqWordSearch) {
    subscribeRequest(new EnWordSuggestRequest()
        .createRequest(reqWordSearch))
        .map((Function<Response2, Resource>) response -> parseEnglishResult(response))
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe((Consumer<Resource>) resource -> publishEnglishResult(resource),
            throwable -> handleEnglishError(throwable));
  }

  private static Resource parseEnglishResult(Response2 r) throws Exception {
    if (!r.isSuccess()) {
      return Resource.error(r.getMessage(), null);
    }
    // Suggested words come first, followed by related words; null or empty groups are skipped.
    List<SearchWordInfo> infoList = new ArrayList<>();
    RspEnglishWordSearch searchResult = (RspEnglishWordSearch) r.getData();
    if (searchResult.suggest_words != null && searchResult.suggest_words.size() > 0) {
      infoList.addAll(searchResult.suggest_words);
    }
    if (searchResult.relate_word_infos != null && searchResult.relate_word_infos.size() > 0) {
      infoList.addAll(searchResult.relate_word_infos);
    }

    return Resource.success(infoList);
  }

  private void publishEnglishResult(Resource r) throws Exception {
    if (r.status == Resource.Status.SUCCESS) {
      this.results.setValue((List<SearchWordInfo>) r.data);
    } else {
      setError(r.message);
    }
  }

  private void handleEnglishError(Throwable throwable) throws Exception {
    setError(throwable.getMessage());
  }

  /**
   * Expects exactly two arguments: the preference key and the JSON text to store under it.
   */
  private class SaveHistoryTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... args) {
      return saveInBackground(args);
    }

    protected Void saveInBackground(String... args) {
      String key = args[0];
      String json = args[1];
      AppPrefs.putString(App.getContext(), key, json);
      return null;
    }
  }

  private class LoadHistoryTask extends AsyncTask<String, Void, List<SearchWordInfo>> {

    @Override
    protected List<SearchWordInfo> doInBackground(String... args) {
      return loadInBackground(args);
    }

    @Override
    protected void onPostExecute(List<SearchWordInfo> data) {
      publishHistory(data);
    }

    /**
     * A missing or empty stored string yields a new empty list, so history always receives a
     * non-null list after loading.
     */
    protected List<SearchWordInfo> loadInBackground(String... args) {
      String key = args[0];
      String json = AppPrefs.getString(App.getContext(), key);
      if (TextUtils.isEmpty(json)) {
        return new ArrayList<>(0);
      }
      return GsonUtils.fromJsonList(json, SearchWordInfo.class);
    }

    /**
     * Called from onPostExecute, which runs on the main thread, so setValue is allowed here.
     */
    protected void publishHistory(List<SearchWordInfo> data) {
      history.setValue(data);
    }

  }

  private class ClearHistoryTask extends AsyncTask<String, Void, Void> {

    @Override
    protected Void doInBackground(String... args) {
      return clearInBackground(args);
    }

    protected Void clearInBackground(String... args) {
      String key = args[0];
      // Stores "[]", an empty JSON array, so a later load parses it into an empty list instead of
      // taking the empty-string branch.
      AppPrefs.putString(App.getContext(), key, "[]");
      return null;
    }
  }
}
