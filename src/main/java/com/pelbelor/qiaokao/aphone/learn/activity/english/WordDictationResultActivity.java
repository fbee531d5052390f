/*
 * Shows the result screen after a word dictation. It lists the words carried in a SkipWordInfo in
 * a RecyclerView, plays a completion sound on open, and lets the user replay a word, open its
 * detail, retry or leave. The SkipWordInfo arrives as the "KEY_FIRST" extra from start(), is
 * restored from saved state on recreation, and every handler reads it. onCreate binds views before
 * reading arguments and building the list, because the list setup needs both the bound
 * RecyclerView and the loaded skipInfo.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseAudioActivity;
import com.pelbelor.qiaokao.aphone.learn.adapter.PlainWordAdapter;
import com.pelbelor.qiaokao.aphone.learn.entity.SkipWordInfo;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo;

import java.util.List;

import zhl.common.base.BaseActivity;

public class WordDictationResultActivity extends QKBaseAudioActivity {
    @BindView(R.id.baseRecycleView)
    RecyclerView recyclerView;
    private PlainWordAdapter adapter;
    private SkipWordInfo skipInfo;


    /**
     * A caller that is not a BaseActivity, such as an application context, gets
     * FLAG_ACTIVITY_NEW_TASK, which Android requires when an activity is started from outside an
     * activity.
     */
    public static void start(Context context, SkipWordInfo info) {
        Intent intent = new Intent(context, WordDictationResultActivity.class);
        intent.putExtra("KEY_FIRST", info);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_eng_word_dictation_result_activity);
        ButterKnife.bind(this);
    readArguments(savedInstanceState);
        initAudioPlayer();
    }

    /**
     * A non-null saved state is used in place of the launch intent, so a recreated screen keeps
     * its SkipWordInfo. skipInfo stays null only when neither bundle exists.
     */
    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            skipInfo = bundle.getParcelable("KEY_FIRST");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Both overloads store skipInfo under the same key that readArguments reads, whichever
        // save path the system takes.
        outState.putParcelable("KEY_FIRST", skipInfo);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("KEY_FIRST", skipInfo);
        super.onSaveInstanceState(outState);
    }

    /**
     * Needs initRecyclerView to run first so that adapter exists. skipInfo must be non-null,
     * because its wordInfoList becomes the adapter data directly.
     */
    private void initAudioPlayer() {
        initRecyclerView();
        initHeader();
        setTitle2("单词听写");
        adapter.setNewData(skipInfo.wordInfoList);
        playAssetAudio("lesson_complete.mp3");
    }

    private void initHeader() {

    }

    protected void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(manager);
        adapter = new PlainWordAdapter(R.layout.learn_eng_word_dictation_result_item, null);
        recyclerView.setAdapter(adapter);
        // A tap on a child view of a row plays that word's audio. A tap on the row itself opens
        // the word detail screen.
        adapter.setOnItemChildClickListener((adapter, view, position) -> {
            playItemAudio(adapter, view, position);
        });
        adapter.setOnItemClickListener((adapter, view, position) -> {
            openWordDetail(adapter, view, position);
        });
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(getApplicationContext(), R.color.list_item_divider))
                .sizeResId(R.dimen.list_item_divider_height)
                .marginResId(R.dimen.activity_horizontal_margin)
                .build());
    }

    private void playItemAudio(BaseQuickAdapter adapter, View view, int position) {
        WordInfo item = (WordInfo) ((PlainWordAdapter) adapter).getItem(position);
        if (!TextUtils.isEmpty(item.audioUrl)) playAudio(item.audioUrl);
    }

    private void openWordDetail(BaseQuickAdapter adapter, View view, int position) {
        // The detail screen gets type 2, the tapped position and the ids of every listed word, so
        // it can start at the tapped word within the whole list. The ids come from the activity's
        // adapter field, not from the lambda parameter.
        EngWordDetailActivity.start(this, new ReqWordSearch().setType(2).setWordPosition(position).setWordIds(getWordIds(this.adapter.getData())));
    }

    /**
     * Copies word_id from each entry in list order, so index i matches row i. Entries with ids 5,
     * 9 and 12 give [5, 9, 12], and an empty list gives an empty array.
     */
    public int[] getWordIds(List<WordInfo> infoList) {
        int size = infoList.size();
        int[] wordIds = new int[size];
        for (int i = 0; i < size; i++) {
            WordInfo info = infoList.get(i);
            wordIds[i] = info.word_id;
        }
        return wordIds;
    }

    @OnClick({R.id.view_retry, R.id.view_finish})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.view_retry:
                // Retry restarts the dictation with the same SkipWordInfo and finishes this
                // screen.
                WordDictationActivity.start(this, skipInfo);
                finish();
                break;
            case R.id.view_finish:
                // Finish opens UnitWordsActivity with a plain intent and does not call finish() on
                // this screen.
                startActivity(new Intent(this, UnitWordsActivity.class));
                break;
        }
    }
}
