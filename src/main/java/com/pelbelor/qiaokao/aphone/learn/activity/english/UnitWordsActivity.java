/*
 * Lists the words of one unit from the unit-words view model and hands them on to the word detail
 * page or the word selection screen. onCreate settles which unit to show (saved state, then the
 * intent, then the static lastRequest), binds the list and the two buttons, subscribes showWords
 * and showLoadError, and loads. onNewIntent switches to another unit in place. The adapter's data
 * is the one source of words for the detail page and for the dictation or challenge.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseAudioActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.learn.adapter.WordWithVoiceAdapter;
import com.pelbelor.qiaokao.aphone.learn.entity.SkipWordSelectEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqUnitWord;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspUnitWords;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.UnitWordsViewModel;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

/**
 * The words of one textbook unit: each with its meaning, a mark on the key words and a speaker
 * that reads it; a word opens its detail page, and the two buttons start a dictation or a
 * challenge with the unit's words. Opened without a unit (from the end of a dictation or from a
 * web page) it shows the unit last opened.
 */
public class UnitWordsActivity extends QKBaseAudioActivity {
    private static final String KEY_REQUEST = "KEY_FIRST";

    /** The unit last shown, for launches that name no unit. */
    private static ReqUnitWord lastRequest;

    private ReqUnitWord request;
    private UnitWordsViewModel viewModel;
    private WordWithVoiceAdapter wordAdapter;
    private TextView countView;

    public static void start(Context context, ReqUnitWord req) {
        Intent intent = new Intent(context, UnitWordsActivity.class);
        intent.putExtra(KEY_REQUEST, req);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is read before the intent, so a recreated screen keeps its unit.
        Bundle data = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (data != null) {
            request = data.getParcelable(KEY_REQUEST);
        }
        if (request == null) {
            request = lastRequest;
        }
        // With no unit from any source there is nothing to load, so the screen closes. The return
        // skips setContentView and every view lookup.
        if (request == null) {
            finish();
            return;
        }
        // Stored in the static field so a later launch without a unit falls back to this one. The
        // field keeps its value for as long as the class stays loaded.
        lastRequest = request;
        setContentView(R.layout.learn_eng_unit_words_activity);
        setTitle2(TextUtils.isEmpty(request.title) ? "单元单词" : request.title);
        countView = findViewById(R.id.tv_unit_word_count);
        findViewById(R.id.view_unit_word_dictation).setOnClickListener(v -> startWords(SkipWordSelectEntity.SKIP_TYPE_LISTEN));
        findViewById(R.id.view_unit_word_practice).setOnClickListener(v -> startWords(SkipWordSelectEntity.SKIP_TYPE_PRACTICE));
        setupList();

        viewModel = ViewModelProviders.of(this).get(UnitWordsViewModel.class);
        viewModel.unitWords.observe(this, this::showWords);
        viewModel.getResourceData().observe(this, this::showLoadError);
        initLoadingLayout();
        showLoadingState();
        loadData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ReqUnitWord newRequest = intent.getParcelableExtra(KEY_REQUEST);
        // Only a different catalog_id reloads. The same unit, or an intent without one, keeps the
        // list as it is.
        if (newRequest != null && newRequest.catalog_id != request.catalog_id) {
            request = newRequest;
            lastRequest = newRequest;
            setTitle2(TextUtils.isEmpty(request.title) ? "单元单词" : request.title);
            showLoadingState();
            loadData();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_REQUEST, request);
    }

    private void setupList() {
        RecyclerView list = findViewById(R.id.baseRecycleView);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(getApplicationContext(), R.color.list_item_divider))
                .sizeResId(R.dimen.list_item_divider_height)
                .marginResId(R.dimen.activity_horizontal_margin)
                .build());
        // The adapter starts with no data; showWords fills it.
        wordAdapter = new WordWithVoiceAdapter(R.layout.learn_eng_unit_word_item, null);
        // A tap on a child view (the speaker) plays the word's audio when it has a URL. A tap on
        // the row itself opens the detail page.
        wordAdapter.setOnItemChildClickListener((a, view, position) -> {
            WordInfo word = (WordInfo) wordAdapter.getItem(position);
            if (!TextUtils.isEmpty(word.audioUrl)) {
                playAudio(word.audioUrl);
            }
        });
        wordAdapter.setOnItemClickListener((a, view, position) -> openWord(position));
        list.setAdapter(wordAdapter);
    }

    @Override
    protected void loadData() {
        viewModel.requestUnitWords(request);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        loadData();
    }

    private void showWords(RspUnitWords unitWords) {
        hideLoadingState();
        // A null list counts as empty, so the count line and the adapter still update.
        List<WordInfo> words = unitWords.list == null ? new ArrayList<WordInfo>() : unitWords.list;
        int important = 0;
        for (WordInfo word : words) {
            // Example: 20 words, 5 of which have if_important equal to STATE_KEY_IMPORTANT, give
            // "本单元单词(20个)  重点单词(5个)".
            if (word.if_important == WordInfo.STATE_KEY_IMPORTANT) {
                important++;
            }
        }
        countView.setText("本单元单词(" + words.size() + "个)  重点单词(" + important + "个)");
        wordAdapter.setNewData(words);
    }

    private void showLoadError(Resource<String> resource) {
        // Any load error shows the error state, whether or not words were already shown.
        showErrorState();
        showToast(resource.message);
    }

    @SuppressWarnings("unchecked")
    private List<WordInfo> words() {
        // The cast is unchecked because the adapter's data is not typed as WordInfo.
        return (List<WordInfo>) wordAdapter.getData();
    }

    /** The word's detail page, which can step through the whole unit from it. */
    private void openWord(int position) {
        List<WordInfo> words = words();
        // The ids follow list order, so position picks the tapped word among them. Tapping the
        // third row sends position 2 with every id of the unit, and the detail page can step to
        // the others.
        int[] ids = new int[words.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = words.get(i).word_id;
        }
        EngWordDetailActivity.start(this, new ReqWordSearch().setType(ReqWordSearch.TYPE_ENG_LISTEN)
                .setWordPosition(position).setWordIds(ids));
    }

    /** Picks words for a dictation (SKIP_TYPE_LISTEN) or a challenge (SKIP_TYPE_PRACTICE). */
    private void startWords(int type) {
        List<WordInfo> words = words();
        // With no words loaded, including before the first load finishes, neither mode starts.
        if (words.isEmpty()) {
            showToast("本单元暂无单词");
            return;
        }
        // checked is cleared on every word first, so the selection screen opens with no word
        // picked, whatever an earlier visit left set.
        for (WordInfo word : words) {
            word.checked = false;
        }
        // A new ArrayList holding the same WordInfo items is handed over, so adding or removing
        // entries in it leaves the adapter's list untouched.
        UnitWordsDictationSelectActivity.start(this, new SkipWordSelectEntity()
                .setType(type)
                .setWords(new ArrayList<>(words))
                .setTitle(request.title)
                .setSubjectId(request.subjectId)
                .setBookId(request.bookId));
    }
}
