/*
 * Runs a dictation session over the words in a SkipWordInfo. Each word appears hidden while its
 * audio plays, and a delayed Handler message later moves to the next word, or opens the result
 * screen and finishes after the last one. The word list and delay come from the "KEY_FIRST"
 * parcelable, read from saved state first. currentIndex is shared by showWord, the handler and the
 * previous, next, play and pause buttons. Every manual move clears pending advances, and new
 * advances are queued only in onRefresh, one delayed message per call.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseAudioActivity;
import com.pelbelor.qiaokao.aphone.learn.entity.SkipWordInfo;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.WordInfo;

import zhl.common.base.BaseActivity;

public class WordDictationActivity extends QKBaseAudioActivity {

    @BindView(R.id.tv_word_all) TextView tvWordAll;
    @BindView(R.id.tv_word_current) TextView tvWordCurrent;
    @BindView(R.id.tv_show_word) TextView tvShowWord;
    @BindView(R.id.tv_word) TextView tvWord;
    @BindView(R.id.tv_word_mean) TextView tvWordMean;
    @BindView(R.id.view_pre) TextView viewPre;
    @BindView(R.id.view_play) TextView viewPlay;
    @BindView(R.id.view_pause) TextView viewPause;
    @BindView(R.id.view_next) TextView viewNext;

    /**
     * Named delay choices in milliseconds; the session's actual delay is taken from the
     * SkipWordInfo instead.
     */
    public static final int DELAY_SHORT = 1000;
    public static final int DELAY_DEFAULT = 3000;
    public static final int DELAY_LONG = 5000;

    private static final int MSG_NEXT_WORD = 0x01;
    private int delayMs = DELAY_DEFAULT;
    private SkipWordInfo skipInfo;
    /**
     * Zero-based position in skipInfo.wordInfoList; the on-screen counter shows this value plus
     * one.
     */
    private int currentIndex = 0;

    // Moves on to the next word, or opens the result page after the last one
    private Handler autoPlayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_NEXT_WORD:
                    // With 3 words, a message at index 2 opens the results, while at index 0 or 1
                    // it steps forward and shows the next word.
                    if (currentIndex==skipInfo.wordInfoList.size()-1) {
                        WordDictationResultActivity.start(WordDictationActivity.this,skipInfo);
                        finish();
                    } else {
                        currentIndex++;
                        showWord(currentIndex);
                    }
                    break;
            }
        }
    };

    public static void start(Context context, SkipWordInfo skipWordInfo){
        Intent i = new Intent(context, WordDictationActivity.class);
        i.putExtra("KEY_FIRST", skipWordInfo);
        if(!(context instanceof BaseActivity)) {
            i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_eng_word_dictation_activity);
        ButterKnife.bind(this);

        setTitle2("单词听写");

        loadArguments(savedInstanceState);
        initAudioPlayer();
    }

    private void initAudioPlayer() {
        if (skipInfo!=null&&skipInfo.wordInfoList!=null){
            // The delay is fixed for the whole session from dictationDelayTime. When skipInfo or
            // its list is missing, nothing here runs and no word is shown.
            delayMs=skipInfo.dictationDelayTime;
            tvWordAll.setText(String.valueOf(skipInfo.wordInfoList.size()));
            // With a single word there is nowhere to move, so both arrows are turned off.
            if (skipInfo.wordInfoList.size()==1){
                viewPre.setEnabled(false);
                viewNext.setEnabled(false);
            }
            showWord(currentIndex);
        }
    }

    private void showWord(int currentIndex) {
        // Each word starts hidden: the reveal prompt is shown, and the word and its meaning stay
        // hidden until the prompt is tapped.
        if (tvShowWord.getVisibility()!=View.VISIBLE){
            tvShowWord.setVisibility(View.VISIBLE);
        }
        if (tvWord.getVisibility()!=View.GONE){
            tvWord.setVisibility(View.GONE);
        }
        if (tvWordMean.getVisibility()!=View.GONE){
            tvWordMean.setVisibility(View.GONE);
        }

        WordInfo wordInfo=skipInfo.wordInfoList.get(currentIndex);
        tvWord.setText(wordInfo.word);
        tvWordMean.setText(wordInfo.changedMeaning);

        // Arrow states by position, for 3 words: index 0 gives previous off and next on, index 1
        // gives both on, and index 2 gives previous on and next off. Next is enabled at index 0
        // only when the list has more than one word.
        if (currentIndex==0){
            viewPre.setEnabled(false);
            viewNext.setEnabled(skipInfo.wordInfoList.size()>1);
        }else if (currentIndex==skipInfo.wordInfoList.size()-1){
            viewNext.setEnabled(false);
            viewPre.setEnabled(true);
        }else {
            if (!viewPre.isEnabled()){
                viewPre.setEnabled(true);
            }
            if (!viewNext.isEnabled()){
                viewNext.setEnabled(true);
            }
        }
        tvWordCurrent.setText(String.valueOf(currentIndex+1));
        // Audio playback is the last step; the delayed advance is queued in onRefresh, not here.
        playAudio(wordInfo.audioUrl);
    }

    @Override
    protected void onRefresh() {
        super.onRefresh();
        // Each call queues one advance after delayMs, for example 3000 ms with the default.
        autoPlayHandler.sendEmptyMessageDelayed(MSG_NEXT_WORD,delayMs);
    }

    @Override
    protected void initTitleViews() {
        super.initTitleViews();
        // The session starts in the playing state, so the pause button is shown first.
        showPauseButton();
    }

    private void showPauseButton() {
        if (viewPause.getVisibility()!=View.VISIBLE){
            viewPause.setVisibility(View.VISIBLE);
        }
        if (viewPlay.getVisibility()!=View.GONE){
            viewPlay.setVisibility(View.GONE);
        }
    }

    private void showPlayButton() {
        if (viewPause.getVisibility()!=View.GONE){
            viewPause.setVisibility(View.GONE);
        }
        if (viewPlay.getVisibility()!=View.VISIBLE){
            viewPlay.setVisibility(View.VISIBLE);
        }
    }

    private void loadArguments(Bundle bundle) {
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            skipInfo = bundle.getParcelable("KEY_FIRST");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("KEY_FIRST", skipInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        outState.putParcelable("KEY_FIRST", skipInfo);
        super.onSaveInstanceState(outState, outPersistentState);
    }

    @Override
    protected void onDestroy() {
        // Pending advances are dropped so the handler cannot show a word or open the results after
        // the activity is destroyed.
        autoPlayHandler.removeMessages(MSG_NEXT_WORD);
        super.onDestroy();
    }

    @OnClick({R.id.tv_show_word, R.id.view_pre, R.id.view_play, R.id.view_pause, R.id.view_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_show_word:
                // Revealing hides the prompt and shows the word and its meaning; the word stays
                // revealed until showWord hides it again.
                if (tvShowWord.getVisibility()!=View.GONE){
                    tvShowWord.setVisibility(View.GONE);
                }
                if (tvWord.getVisibility()!=View.VISIBLE){
                    tvWord.setVisibility(View.VISIBLE);

                }
                if (tvWordMean.getVisibility()!=View.VISIBLE){
                    tvWordMean.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.view_pre:
                doRefresh();
                // Pending advances are cleared both before and after showWord, so an earlier
                // queued message cannot move past the word just selected.
                autoPlayHandler.removeMessages(MSG_NEXT_WORD);
                currentIndex--;
                showWord(currentIndex);

                autoPlayHandler.removeMessages(MSG_NEXT_WORD);
                break;
            case R.id.view_play:
                // Resuming replays the current word instead of moving on.
                showPauseButton();
                showWord(currentIndex);
                break;
            case R.id.view_pause:
                // Pausing drops the pending advance, so the session stays on the current word
                // until play, previous or next is pressed.
                autoPlayHandler.removeMessages(MSG_NEXT_WORD);
                doRefresh();
                showPlayButton();
                break;
            case R.id.view_next:
                doRefresh();
                autoPlayHandler.removeMessages(MSG_NEXT_WORD);
                // There is no bounds check here; showWord disables the next arrow on the last
                // word, which keeps the index inside the list.
                currentIndex++;
                showWord(currentIndex);
                break;
        }
    }
}
