/*
 * Shows one English word from the day-word view model and lets the user ask for another. onCreate
 * restores or creates the request, binds the views, subscribes showDayWord and showLoadError to
 * the view model, and sends the first request. Every later request, from refresh or retry, goes
 * through loadDayWord, which first writes the word on screen into the request. The last word
 * received is kept in dayWord, and the word card and the two phonetic taps act on it.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseAudioActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqDayWord;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.EngDayWordInfo;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.EnglishDictionaryViewModel;

import zhl.common.base.BaseActivity;

/**
 * English word of the day for the user's textbook: the word with its British and American
 * phonetics (a tap reads it), its meaning and a picture. Refresh asks for another word, search
 * opens the English word search, and the word card opens the word's detail page.
 */
public class EnglishDictionaryActivity extends QKBaseAudioActivity implements View.OnClickListener {
    private static final String KEY_REQUEST = "KEY_FIRST";

    private ReqDayWord dayWordRequest;
    private EnglishDictionaryViewModel viewModel;
    private EngDayWordInfo dayWord;

    private TextView wordView;
    private TextView ukPhoneticView;
    private TextView usPhoneticView;
    private TextView explanationView;
    private ImageView imageView;

    public static void start(Context context, ReqDayWord req) {
        Intent intent = new Intent(context, EnglishDictionaryActivity.class);
        intent.putExtra(KEY_REQUEST, req);
        // Outside a BaseActivity screen, for example when started from the application context,
        // the intent gets FLAG_ACTIVITY_NEW_TASK, which Android needs when an activity is started
        // from a non-activity context.
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learn_eng_dictionary_activity);
        // Saved state wins over the intent, so after recreation the request goes on with the word
        // it last carried. With neither, an empty ReqDayWord asks for a first word.
        Bundle data = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        if (data != null) {
            dayWordRequest = data.getParcelable(KEY_REQUEST);
        }
        if (dayWordRequest == null) {
            dayWordRequest = new ReqDayWord();
        }
        setTitle2("英语词典");
        wordView = findViewById(R.id.tv_word);
        ukPhoneticView = findViewById(R.id.tv_eng_phonetic_uk);
        usPhoneticView = findViewById(R.id.tv_eng_phonetic_us);
        explanationView = findViewById(R.id.tv_word_explanation);
        imageView = findViewById(R.id.img_eng_word);
        ukPhoneticView.setOnClickListener(this);
        usPhoneticView.setOnClickListener(this);
        findViewById(R.id.view_refresh).setOnClickListener(this);
        findViewById(R.id.view_search).setOnClickListener(this);
        findViewById(R.id.view_word_content).setOnClickListener(this);

        viewModel = ViewModelProviders.of(this).get(EnglishDictionaryViewModel.class);
        viewModel.dayWord.observe(this, this::showDayWord);
        viewModel.getResourceData().observe(this, this::showLoadError);
        initLoadingLayout();
        // The full-page loading state covers only the first load; refreshes use a dialog instead
        // (see onClick).
        showLoadingState();
        loadDayWord();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The request is saved rather than the word shown, because loadDayWord writes each word
        // into the request.
        outState.putParcelable(KEY_REQUEST, dayWordRequest);
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        loadDayWord();
    }

    /** Asks for a word; after the first one the word shown goes along, so another comes back. */
    private void loadDayWord() {
        if (dayWord != null) {
            // The request object is changed in place, so this word also goes into the saved state.
            dayWordRequest.setWord(dayWord.word);
        }
        viewModel.loadDayWord(dayWordRequest);
    }

    private void showDayWord(EngDayWordInfo info) {
        // Both the first-load state and the refresh dialog are closed, since either may be
        // showing.
        hideLoadingState();
        dismissLoadingDialog();
        dayWord = info;
        wordView.setText(info.word);
        // An empty phonetic leaves the view blank instead of showing "英 []".
        ukPhoneticView.setText(TextUtils.isEmpty(info.phonetics) ? "" : "英 [" + info.phonetics + "]");
        usPhoneticView.setText(TextUtils.isEmpty(info.us_phonetics) ? "" : "美 [" + info.us_phonetics + "]");
        // The part of speech comes first, then the meanings joined by a full-width semicolon: pos
        // "n." with meanings ["苹果", "苹果树"] gives "n.苹果；苹果树".
        StringBuilder meaning = new StringBuilder(info.pos == null ? "" : info.pos);
        if (info.meaning != null) {
            meaning.append(TextUtils.join("；", info.meaning));
        }
        explanationView.setText(meaning.toString());
        // Without an image URL the picture is taken out of the layout; with one, Glide loads it
        // into the view.
        if (TextUtils.isEmpty(info.image_url)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            Glide.with(this).load(info.image_url).into(imageView);
        }
    }

    private void showLoadError(Resource<String> resource) {
        dismissLoadingDialog();
        // A failed refresh keeps the word already on screen and only shows the message. The error
        // page appears only when no word has arrived yet.
        if (dayWord == null) {
            showErrorState();
        }
        showToast(resource.message);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.view_refresh) {
            // Refresh shows a dialog over the current word rather than the full-page loading
            // state.
            showLoadingDialog();
            loadDayWord();
        } else if (id == R.id.view_search) {
            WordSearchActivity.start(this, WordSearchActivity.TYPE_ENGLISH);
        } else if (id == R.id.view_word_content) {
            // Before the first word arrives a tap on the card does nothing.
            if (dayWord != null) {
                EngWordDetailActivity.start(this, new ReqWordSearch(dayWord.word).setType(ReqWordSearch.TYPE_ENG_DICTIONARL));
            }
        } else if (id == R.id.tv_eng_phonetic_uk) {
            // British taps play audio_url and American taps play us_audio_url. Before any word
            // arrives the URL is null, and play ignores it.
            play(dayWord == null ? null : dayWord.audio_url);
        } else if (id == R.id.tv_eng_phonetic_us) {
            play(dayWord == null ? null : dayWord.us_audio_url);
        }
    }

    private void play(String url) {
        if (!TextUtils.isEmpty(url)) {
            playAudio(url);
        }
    }
}
