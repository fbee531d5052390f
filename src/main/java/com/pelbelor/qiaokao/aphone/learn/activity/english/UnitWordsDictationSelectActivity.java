/*
 * Lets the learner choose words from a unit list before starting either a dictation run (type 1)
 * or a web challenge practice (type 2). The SkipWordSelectEntity arrives under the "KEY_FIRST"
 * extra. It is read from saved state first when that is present, and it is written back on each
 * state save. onCreate binds the views, loads the entity, builds the RecyclerView and then fills
 * the adapter with the entity's words, so the adapter must exist before refreshUi runs. The "all"
 * and "important" labels check rows in bulk, and tapping a row flips its checkbox. The start
 * button collects the checked words and hands them to the screen that matches the type.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.pelbelor.qiaokao.aphone.App;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.activity.ComPracticeActivity;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseAudioActivity;
import com.pelbelor.qiaokao.aphone.common.config.AppConfig;
import com.pelbelor.qiaokao.aphone.common.ui.webview.WebEntity;
import com.pelbelor.qiaokao.aphone.common.util.ToastUtil;
import com.pelbelor.qiaokao.aphone.learn.adapter.CheckableWordAdapter;
import com.pelbelor.qiaokao.aphone.learn.util.ListShuffler;
import com.pelbelor.qiaokao.aphone.learn.dialog.ListenTimeSelectDialog;
import com.pelbelor.qiaokao.aphone.learn.entity.SkipWordInfo;
import com.pelbelor.qiaokao.aphone.learn.entity.SkipWordSelectEntity;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;

public class UnitWordsDictationSelectActivity extends QKBaseAudioActivity {

	@BindView(R.id.baseRecycleView) RecyclerView recyclerView;
	@BindView(R.id.tv_word_practice_all) TextView tvWordPracticeAll;
	@BindView(R.id.tv_word_practice_import) TextView tvWordPracticeImport;
	@BindView(R.id.btn_learn_start) TextView btnLearnStart;

	private LinearLayoutManager layoutManager;
	private CheckableWordAdapter wordAdapter;
	private SkipWordSelectEntity selectEntity;
	/**
	 * Delay between dictated words in milliseconds. It starts at 3000, is passed to the interval
	 * dialog as the current value, is replaced by the dialog's callback, and is packed with the
	 * words when dictation starts.
	 */
	private int listenIntervalMs = 3000;

	public static void start(Context context, SkipWordSelectEntity skipWordSelectEntity1) {
		Intent i = new Intent(context, UnitWordsDictationSelectActivity.class);
		i.putExtra("KEY_FIRST", skipWordSelectEntity1);
		// A context that is not a BaseActivity gets FLAG_ACTIVITY_NEW_TASK, which Android requires
		// when an activity is started from a context outside an activity.
		if(!(context instanceof BaseActivity)) {
			i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_eng_unit_word_dictation_activity);
		ButterKnife.bind(this);

        loadArguments(savedInstanceState);
        initAudioPlayer();
	}

    private void loadArguments(Bundle bundle) {
        // Saved state takes priority over the launch extras, so a recreated screen keeps the
        // entity it last saved instead of rereading the intent.
        bundle = bundle != null ? bundle : getIntent().getExtras();
        if (bundle != null) {
            selectEntity = bundle.getParcelable("KEY_FIRST");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same key as the launch extra, so loadArguments reads both sources the same way.
        outState.putParcelable("KEY_FIRST", selectEntity);
        super.onSaveInstanceState(outState);
    }

    /**
     * The two-argument overload is called by the framework just for activities with persistent
     * state; the one-argument save path above stores the entity too.
     */
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putParcelable("KEY_FIRST", selectEntity);
        super.onSaveInstanceState(outState, outPersistentState);
    }


    private void initAudioPlayer() {

        // The adapter is created here, before refreshUi gives it the word list.
        initRecyclerView();
        refreshUi();
    }

    private void refreshUi() {
        if (selectEntity!=null){
            // Type 1 sets the dictation title and button text and turns the header's right button
            // into a settings icon that opens the interval dialog. Type 2 changes only the texts,
            // and any other type keeps the layout defaults.
            if (selectEntity.type==1){
                setTitle2("单词听写");
                btnLearnStart.setText("开始听写");
                // rightButton comes from the base class's title bar and may be absent, which is
                // why it is checked.
                if (rightButton != null) {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setImageResource(R.drawable.ic_learn_listen_setting);
                    rightButton.setOnClickListener(this::onRetryClicked);
                }
            }else if (selectEntity.type==2){
                setTitle2("闯关练习");
                btnLearnStart.setText("开始闯关");
            }
        }
        wordAdapter.setNewData(selectEntity.words);
    }

    @SensorsDataInstrumented
    private void onRetryClicked(View v) {
        // Opens the interval dialog first, then reports the click to the Sensors Data
        // auto-tracker.
        showListenTimeDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showListenTimeDialog() {
        ListenTimeSelectDialog dialog = ListenTimeSelectDialog.newInstance(listenIntervalMs);
        dialog.setListener(this::onListenTimeSelected);
        dialog.showIn(getSupportFragmentManager());
    }

    private void onListenTimeSelected(View v, int delayTime, DialogFragment dialog) {
        // Only the stored interval changes here; the new value takes effect when the next
        // dictation is started.
        listenIntervalMs = delayTime;
        dialog.dismiss();
    }

	protected void initRecyclerView() {
		layoutManager = new LinearLayoutManager(getApplicationContext());
		recyclerView.setLayoutManager(layoutManager);

		// Created with no data; refreshUi supplies the words later. A row tap flips the checkbox
		// and a child tap plays the word's audio.
		wordAdapter = new CheckableWordAdapter(R.layout.learn_eng_unit_word_practice_item,null);
		wordAdapter.setOnItemClickListener((adapter, view, position) -> onItemClick(adapter, view, position));
		wordAdapter.setOnItemChildClickListener((adapter, view, position) -> onItemChildClick(adapter, view, position));
		recyclerView.setAdapter(wordAdapter);

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .color(ContextCompat.getColor(getApplicationContext(), R.color.list_item_divider))
                .sizeResId(R.dimen.list_item_divider_height)
                .marginResId(R.dimen.activity_horizontal_margin)
                .build());
	}

    private void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The layout manager returns a view only for a position that is currently laid out, so for
        // any other position it gives null and the tap does nothing.
        View checkBoxLayout = layoutManager.findViewByPosition(position);
        if (checkBoxLayout!=null){
            CheckBox checkBox = (CheckBox) checkBoxLayout.findViewById(R.id.cb_learn_word);
            if (checkBox.isChecked()){
                checkBox.setChecked(false);
            }else {
                checkBox.setChecked(true);
            }
        }
    }

    private void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        CheckableWordAdapter wordAdapter1 = (CheckableWordAdapter) adapter;
        WordInfo wordInfo = (WordInfo) wordAdapter1.getItem(position);
        // Rows without an audio URL are skipped, so the player is never asked to play an empty
        // source.
        if (!TextUtils.isEmpty(wordInfo.audioUrl)) {
            playAudio(wordInfo.audioUrl);
        }
    }


    @OnClick({R.id.tv_word_practice_all, R.id.tv_word_practice_import, R.id.btn_learn_start})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_word_practice_all:
                // The label's text color doubles as its on/off state, with blue meaning active.
                // Tapping the active label greys it and unchecks every row. Tapping it while
                // inactive turns it blue, greys the "important" label and checks every row.
                if (tvWordPracticeAll.getCurrentTextColor() == ContextCompat.getColor(App.getContext(), R.color.textColorPrimaryBlue)) {
                    tvWordPracticeAll.setTextColor(ContextCompat.getColor(App.getContext(), R.color.textColorPrimary));
                    wordAdapter.checkAll(false);
                } else {
                    tvWordPracticeAll.setTextColor(ContextCompat.getColor(App.getContext(), R.color.textColorPrimaryBlue));
                    tvWordPracticeImport.setTextColor(ContextCompat.getColor(App.getContext(), R.color.textColorPrimary));
                    wordAdapter.checkAll(true);
                }
                break;
            case R.id.tv_word_practice_import:
                // Same toggle for important words: switching it on greys the "all" label, and
                // switching it off unchecks only through checkImportant(false) and leaves the
                // "all" label's color as it is.
                if (tvWordPracticeImport.getCurrentTextColor() == ContextCompat.getColor(App.getContext(), R.color.textColorPrimaryBlue)) {
                    tvWordPracticeImport.setTextColor(ContextCompat.getColor(App.getContext(), R.color.textColorPrimary));
                    wordAdapter.checkImportant(false);
                } else {
                    tvWordPracticeAll.setTextColor(ContextCompat.getColor(App.getContext(), R.color.textColorPrimary));
                    tvWordPracticeImport.setTextColor(ContextCompat.getColor(App.getContext(), R.color.textColorPrimaryBlue));
                    wordAdapter.checkImportant(true);
                }
                break;
            case R.id.btn_learn_start:
                startLearning();
                break;
        }
    }


    private void startLearning() {
        List<WordInfo> checkedWords = getCheckedWords();
        // An empty selection shows a prompt that names the mode (challenge for type 2, dictation
        // otherwise) and stops here.
        if (checkedWords == null || checkedWords.size() == 0) {
            String tips = selectEntity.type == 2 ? "请先选择要闯关的词汇" : "请先选择要听写的词汇";
            if (checkedWords.size() == 0) {
                ToastUtil.showCenteredToast(tips);
                return;
            }
        }
        // Type 2 opens the web practice page and type 1 opens dictation; any other type leaves the
        // screen unchanged.
        if (selectEntity.type == 2) {
            onRefreshDataLoaded(checkedWords);
        } else if (selectEntity.type == 1) {
            onLoadMoreDataLoaded(checkedWords);
        }

    }

    private void onRefreshDataLoaded(List<WordInfo> checkedWords) {
        // Joins the checked word ids with commas and then removes the trailing comma, so ids 12
        // and 34 become "12,34," and then "12,34". An empty builder is left as it is.
        StringBuilder wordIdBuilder = new StringBuilder();
        for (WordInfo wordInfo : checkedWords) {
            wordIdBuilder.append(wordInfo.word_id).append(",");
        }
        if (wordIdBuilder.length() > 0) {
            wordIdBuilder.delete(wordIdBuilder.length() - 1, wordIdBuilder.length());
        }
        WebEntity webEntity = new WebEntity();
        String wordsIdStr = wordIdBuilder.toString();
        // The page path is resolved against the app's configured root and carries the subject,
        // book, title, id list and the recording panel height in pixels as query parameters.
        webEntity.url = AppConfig.resolveFromRoot("views/pages/answerTheQuestion.html?entry=0&businessId=100020" +
                "&subjectId=" + selectEntity.subjectId +
                "&bookId=" + selectEntity.bookId +
                "&knowledgeName=" + selectEntity.title +
                "&wordsIdStr=" + wordsIdStr +
                "&oralEvalViewHeight=" + getResources().getDimensionPixelSize(R.dimen.oral_eval_record_height));
        webEntity.showProgress = false;
        webEntity.showTitle = false;
        webEntity.closeOnError = true;
        ComPracticeActivity.start(this, webEntity);
    }

    private void onLoadMoreDataLoaded(List<WordInfo> checkedWords) {
        // The checked words pass through ListShuffler.shuffle and go, together with the chosen
        // interval, into the SkipWordInfo that the transit screen receives.
        SkipWordInfo skipWordInfo = new SkipWordInfo(ListShuffler.shuffle(checkedWords), listenIntervalMs);
        skipWordInfo.setTitle(selectEntity.title);
        WordDictationTransitActivity.start(this, skipWordInfo);
    }

    private List<WordInfo> getCheckedWords() {
        // Returns a new list of the rows whose checked flag is set, in adapter order; the
        // adapter's own list is not changed.
        List<WordInfo> data = wordAdapter.getData();
        List<WordInfo> checkedList = new ArrayList<>();
        for (WordInfo wordInfo : data) {
            if (wordInfo.checked) {
                checkedList.add(wordInfo);
            }
        }
        return checkedList;
    }

}
