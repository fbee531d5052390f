/*
 * Shows the detail page for one English word: the headword, an optional image, phonetics with
 * playable audio, and the meaning, etyma, sentence and phrase sections. For a list of search
 * results it also lets the user step to the previous or next word. The request arrives as a
 * parcelable extra and is saved again when state is saved. The view model loads the word and its
 * LiveData drives showWord, while resource updates go to onRequestError. position indexes into
 * wordIds and is the state that loadWord, the pre/next buttons and their enabled states all read.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.flexbox.FlexboxLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.base.QKBaseAudioActivity;
import com.pelbelor.qiaokao.aphone.common.entity.Resource;
import com.pelbelor.qiaokao.aphone.common.util.ImageLoader3;
import com.pelbelor.qiaokao.aphone.learn.activity.english.view.EtymaView;
import com.pelbelor.qiaokao.aphone.learn.activity.english.view.MeaningView;
import com.pelbelor.qiaokao.aphone.learn.activity.english.view.PhraseView;
import com.pelbelor.qiaokao.aphone.learn.activity.english.view.SentenceView;
import com.pelbelor.qiaokao.aphone.learn.entity.req.ReqWordSearch;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.EngWordInfo;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.RspEngWordInfo;
import com.pelbelor.qiaokao.aphone.learn.viewmodel.EngWordDetailViewModel;

import zhl.common.base.BaseActivity;

public class EngWordDetailActivity extends QKBaseAudioActivity {

    /**
     * Puts the request under KEY_FIRST, the same key that restoreRequest and onSaveInstanceState
     * use. A context that is not a BaseActivity, such as an application context, needs
     * FLAG_ACTIVITY_NEW_TASK to start an activity.
     */
    public static void start(Context context, ReqWordSearch reqWordSearch) {
        Intent intent = new Intent(context, EngWordDetailActivity.class);
        intent.putExtra("KEY_FIRST", reqWordSearch);
        if (!(context instanceof BaseActivity)) {
            //不是Activity，需要添加一个NEW_TASK的标识
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @BindView(R.id.tv_word)
    TextView tvWord;
    @BindView(R.id.flex_box_layout)
    FlexboxLayout flexBoxLayout;
    @BindView(R.id.view_container)
    LinearLayout viewContainer;
    @BindView(R.id.nestedScrollView)
    NestedScrollView nestedScrollView;
    @BindView(R.id.tv_word_pre)
    TextView tvWordPre;
    @BindView(R.id.tv_word_next)
    TextView tvWordNext;
    @BindView(R.id.view_bottom)
    LinearLayout viewBottom;
    @BindView(R.id.imgView)
    ImageView imgView;
    /**
     * Set by restoreRequest. Type 1 is a single query word; type 2 is a list of word ids to page
     * through, starting at wordPosition.
     */
    private ReqWordSearch request;
    private int position;//当前单词在wordIds中的位置
    private EngWordDetailViewModel viewModel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDivider = false;
        setContentView(R.layout.learn_eng_wrod_detail_activity);
        ButterKnife.bind(this);
        // The request must be restored before initAudioPlayer, which reads request.type and throws
        // if the request is null.
        restoreRequest(savedInstanceState);
        initAudioPlayer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the request is saved, not position. After recreation, position is read again from
        // request.wordPosition, so a word reached with pre/next is not kept.
        outState.putParcelable("KEY_FIRST", request);
    }

    private void restoreRequest(Bundle savedInstanceState) {
        Bundle args = savedInstanceState;
        if (args == null) {
            //正常创建时，从参数中获取ID，如果重启销毁时savedInstanceState不为空时，不再从参数中获取ID
            args = getIntent().getExtras();
        }
        if (args != null) {
            request = args.getParcelable("KEY_FIRST");
        }
    }

    /**
     * Sets up the page. For a single word it hides the bottom bar; for a list it sets the pre/next
     * enabled states from position. It then shows the loading state, subscribes to the view model
     * and starts the first load.
     */
    private void initAudioPlayer() {
        setTitle2("单词详情");
        if (request.type == 1) {//一个单词
            hideBottomBar();
        } else if (request.type == 2) {//查询的多个结果，单词IDS
            position = request.wordPosition;
            // For example, with 3 ids, position 0 enables only next, position 2 enables only pre,
            // and a single id disables both.
            if (position == 0) {
                tvWordPre.setEnabled(false);
            }
            if (request.wordIds.length == 1) {
                tvWordPre.setEnabled(false);
                tvWordNext.setEnabled(false);
            }
            if (position == request.wordIds.length - 1) {
                tvWordNext.setEnabled(false);
            }
        }
        initLoadingLayout();
        showLoadingState();
        observeViewModel();
        loadWord();
    }

    private void observeViewModel() {
        // ViewModelProviders scopes the view model to this activity, so the same instance survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(EngWordDetailViewModel.class);

        viewModel.wordDetail.observe(this, info -> onWordInfo(info));
        viewModel.getResourceData().observe(this, resource -> onResource(resource));
    }

    private void onWordInfo(RspEngWordInfo result) {
        showWord(result.word_info);
    }

    private void onResource(Resource resource) {
        onRequestError(resource);
    }

    /**
     * Type 1 searches by the query text, and type 2 loads the id at position, so position must be
     * in range before this call. Any other type loads nothing.
     */
    private void loadWord() {
        if (request.type == 1) {
            viewModel.loadWordDetail(new ReqWordSearch(request.query));
        } else if (request.type == 2) {
            viewModel.loadWordSearchResult(new ReqWordSearch().setWordId(request.wordIds[position]));
        }
    }

    @Override
    protected void retryLoading() {
        super.retryLoading();
        loadWord();
    }

    private void showWord(EngWordInfo word) {
        hideLoadingState();
        dismissLoadingDialog();

        // The same activity shows one word after another, so the scroll offset from the previous
        // word is reset.
        nestedScrollView.scrollTo(0, 0);//初始化滚动至顶部
        tvWord.setText(word.word);
        if(!TextUtils.isEmpty(word.image_url)){
            imgView.setVisibility(View.VISIBLE);
            ImageLoader3.loadImageColorPlaceholder2(this, imgView, word.image_url);
        }else{
            imgView.setVisibility(View.GONE);
        }

        // Sections from the previous word are removed first; without this, each page step would
        // stack new sections under the old ones.
        viewContainer.removeAllViews();//清邓旧数据
        showPhonetics(word);
        if (word.meanings != null && word.meanings.size() > 0) {
            viewContainer.addView(new MeaningView(this).setMeanings(word.meanings));
        }
        if (word.etymas != null && word.etymas.size() > 0) {
            viewContainer.addView(new EtymaView(this).setEtymas(word.etymas));
        }
        // The textbook sentences and the bilingual sentences each get their own SentenceView with
        // a different title and click handler; both handlers play the URL through playAudio.
        if (word.senetenses != null && word.senetenses.size() > 0) {
            SentenceView sentenceView = new SentenceView(this, "教材例句")
                    .setSentences(word.senetenses, word.word);
            sentenceView.setImageClickCallBack(audioUrl -> playExampleAudio(audioUrl));
            viewContainer.addView(sentenceView);
        }
        if (word.bilingual_senetenses != null && word.bilingual_senetenses.size() > 0) {
            SentenceView sentenceView = new SentenceView(this, "双语例句")
                    .setSentences(word.bilingual_senetenses, word.word);
            sentenceView.setImageClickCallBack(audioUrl -> playBilingualAudio(audioUrl));
            viewContainer.addView(sentenceView);
        }
        if (word.phrases != null && word.phrases.size() > 0) {
            viewContainer.addView(new PhraseView(this).setPhrases(word.phrases, word.word));
        }

    }

    /**
     * 教材例句点击
     */
    private void playExampleAudio(String audioUrl) {
        playAudio(audioUrl);
    }

    /**
     * 双语例句点击
     */
    private void playBilingualAudio(String audioUrl) {
        playAudio(audioUrl);
    }

    /**
     * 显示音标
     */
    private void showPhonetics(EngWordInfo word) {
        // Cleared for the same reason as viewContainer. Only the first phonetic entry is used,
        // giving up to two chips, 英 and 美, each shown only when its phonetic text is non-empty. If
        // there are no phonetics, a non-empty audio_url gives a single chip with no text and only
        // the speaker icon.
        flexBoxLayout.removeAllViews();
        if (word.phonetics != null && word.phonetics.size() > 0) {
            EngWordInfo.Phonetic phonetic = word.phonetics.get(0);
            if (!TextUtils.isEmpty(phonetic.phone)) {
                flexBoxLayout.addView(createPhoneticView("英", phonetic.phone, phonetic.voice));
            }
            if (!TextUtils.isEmpty(phonetic.us_phone)) {
                flexBoxLayout.addView(createPhoneticView("美", phonetic.us_phone, phonetic.us_voice));
            }

        } else if (!TextUtils.isEmpty(word.audio_url)) {
            //显示发音声音
            flexBoxLayout.addView(createPhoneticView(null, null, word.audio_url));
        }
    }

    /**
     * The label is startStr followed by endStr in brackets, so 英 and ab give 英[ab], and two nulls
     * give an empty label. The speaker icon appears only when voiceUrl is non-empty.
     */
    private View createPhoneticView(String startStr, String endStr, String voiceUrl) {
        View phoneticView = getLayoutInflater().inflate(R.layout.learn_eng_dictionary_phonetic_symbol, null);
        TextView contentTv = phoneticView.findViewById(R.id.tv_content);
        ImageView imageView = phoneticView.findViewById(R.id.img_voice);
        if (!TextUtils.isEmpty(voiceUrl)) {
            imageView.setOnClickListener(view -> playAudioOnClick(voiceUrl, view));
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        StringBuilder symbolBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(startStr)) {
            symbolBuilder.append(startStr);
        }
        if (!TextUtils.isEmpty(endStr)) {
            symbolBuilder.append("[").append(endStr).append("]");
        }
        contentTv.setText(symbolBuilder.toString());
        return phoneticView;
    }

    @SensorsDataInstrumented
    private void playAudioOnClick(String voice, View imageView) {
        playAudio(voice);
        SensorsDataAutoTrackHelper.trackViewOnClick(imageView);

    }

    /**
     * Hides the pre/next bar and removes the scroll view's bottom margin, which otherwise leaves
     * room for that bar. The cast requires the scroll view's parent to be a RelativeLayout.
     */
    private void hideBottomBar() {
        viewBottom.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nestedScrollView.getLayoutParams();
        layoutParams.bottomMargin = 0;
        nestedScrollView.setLayoutParams(layoutParams);
    }

    @OnClick({R.id.tv_word_pre, R.id.tv_word_next})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_word_pre:
                // Reaching index 0 disables pre, and any step back enables next again.
                position--;
                if (position < 0) return;

                if (position == 0) {
                    tvWordPre.setEnabled(false);
                }
                if (!tvWordNext.isEnabled()) {
                    tvWordNext.setEnabled(true);
                }
                showLoadingState();
                loadWord();
                break;
            case R.id.tv_word_next:
                // Reaching the last index disables next, and any step forward enables pre again;
                // for example, with 3 ids, moving from 1 to 2 disables next.
                position++;
                if (position >= request.wordIds.length) return;

                if (position == request.wordIds.length - 1) {
                    tvWordNext.setEnabled(false);
                }

                if (!tvWordPre.isEnabled()) {
                    tvWordPre.setEnabled(true);
                }
                showLoadingState();
                loadWord();
                break;
        }
    }
}
