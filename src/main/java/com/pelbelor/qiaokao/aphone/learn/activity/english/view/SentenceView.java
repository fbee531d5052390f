/*
 * Lists example sentences and their meanings under a heading from the constructor, appending one
 * inflated row per sentence to the inherited container. Each sentence is numbered when there are
 * several and passed through TextHighlighter.highlightWord with the query. When a sentence has
 * audio, it ends in a voice icon whose click hands the audio URL to the listener from
 * setImageClickCallBack. The listener is read at click time, so it may be set before or after
 * setSentences.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.ui.SpanClickMovement;
import com.pelbelor.qiaokao.aphone.common.ui.VoiceSpan;
import com.pelbelor.qiaokao.aphone.learn.util.TextHighlighter;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.EngWordInfo;

import java.util.List;

public class SentenceView extends com.pelbelor.qiaokao.aphone.learn.activity.chinese.view.BaseView {

    /**
     * Null until setImageClickCallBack is called; voice clicks are ignored until then.
     */
    private ImageClickListener imageClickCallback;

    public SentenceView(Context context) {
        super(context);
        setDesc("双语例句");
    }

    public SentenceView(Context context, String desc) {
        super(context);
        setDesc(desc);
    }

    public SentenceView setSentences(List<EngWordInfo.Sentence> sentences, String query) {
        int size = sentences.size();
        int index = 1;
        // Same numbering as the phrase list: three sentences get 1, 2 and 3, while a single
        // sentence gets index 0 and no prefix.
        for (EngWordInfo.Sentence sentence : sentences) {
            if (size != 1) {
                index++;
            }
            addPhraseItem(sentence, index - 1, query);
        }

        return this;
    }

    private void addPhraseItem(EngWordInfo.Sentence sentence, int index, String query) {
        View view = LayoutInflater.from(context).inflate(R.layout.learn_eng_word_detail_sentence_item, null);
        StringBuilder phraseBuilder = new StringBuilder();
        TextView descText = view.findViewById(R.id.tv_desc);
        TextView fromText = view.findViewById(R.id.tv_from);

        if (index > 0) {
            phraseBuilder.append(index).append(".");
        }
        phraseBuilder.append(sentence.sentence).append(".");
        SpannableString spannable = TextHighlighter.highlightWord(phraseBuilder.toString(), query, context.getResources().getColor(R.color.textColorPrimaryBlue));
        if (!TextUtils.isEmpty(sentence.audio_url)) {
            // the trailing "." is replaced by a clickable voice icon
            spannable.setSpan(new VoiceSpan(context, R.drawable.ic_learn_word_voice) {
                @Override
                public void onClick(View widget) {
                    if (imageClickCallback != null) {
                        imageClickCallback.imageOnClick(sentence.audio_url);
                    }
                }
            }, phraseBuilder.length() - 1, phraseBuilder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        descText.setText(spannable);
        // A TextView passes touches to its spans only through a movement method, so the voice
        // icon's click depends on this call.
        descText.setMovementMethod(SpanClickMovement.getInstance());
        // Without a meaning, the second line is hidden rather than left blank.
        if (TextUtils.isEmpty(sentence.meaning)) {
            fromText.setVisibility(GONE);
        } else {
            fromText.setText(sentence.meaning);
        }

        container.addView(view);
    }

    public void setImageClickCallBack(ImageClickListener imageCallLitener) {
        this.imageClickCallback = imageCallLitener;
    }


    public interface ImageClickListener {
        void imageOnClick(String url);
    }


}
