/*
 * Shows an intro screen before a word dictation. It reads the SkipWordInfo passed by start(),
 * shows its title and word count, and plays a tip sound. When the start view is tapped, it passes
 * the same SkipWordInfo to WordDictationActivity. readArguments can run before setContentView
 * because it touches no views, but showInfo needs the views already bound.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseAudioActivity;
import com.pelbelor.qiaokao.aphone.learn.entity.SkipWordInfo;

import zhl.common.base.BaseActivity;

public class WordDictationTransitActivity extends QKBaseAudioActivity {
    @BindView(R.id.tv_word_title)
    TextView tvWordTitle;
    @BindView(R.id.tv_word_number)
    TextView tvWordNumber;
    private SkipWordInfo skipInfo;


    public static void start(Context context, SkipWordInfo info) {
        Intent intent = new Intent(context, WordDictationTransitActivity.class);
        intent.putExtra("KEY_FIRST", info);
        // setFlags replaces any flags already on the intent instead of adding to them. A new task
        // is requested only for callers that are not a BaseActivity.
        if (!(context instanceof BaseActivity))
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    readArguments(savedInstanceState);
        setContentView(R.layout.learn_eng_word_dictation_transition_activity);
        ButterKnife.bind(this);
        showInfo(skipInfo);

        setTitle2("单词听写");
        playAssetAudio("learnListenTip.mp3");
    }

    private void readArguments(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        // Falls back to the intent extras when the saved state lacks the key, not only when there
        // is no saved state.
        if (bundle == null || !bundle.containsKey("KEY_FIRST")) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            skipInfo = bundle.getParcelable("KEY_FIRST");
        }
    }

    private void showInfo(SkipWordInfo skipInfo) {
        if (skipInfo != null) {
            tvWordTitle.setText(skipInfo.title);
            // A list of 20 words gives the label 共20个单词. Nothing is set when skipInfo is null.
            tvWordNumber.setText("共" + skipInfo.wordInfoList.size() + "个单词");
        }
    }

    @OnClick({R.id.tv_start})
    public void onViewClicked() {
        initAudioPlayer();
    }

    private void initAudioPlayer() {
        // This screen is not finished, so it stays on the back stack under the dictation.
        WordDictationActivity.start(this, skipInfo);
    }

}
