/*
 * Lists fixed phrases under the heading set in the constructor, adding one inflated row per phrase
 * to the inherited container. Each row shows the phrase, numbered when there are several, run
 * through TextHighlighter.highlightMatches with the query and the primary blue colour. Below it
 * come the phrase's meanings joined by full-width semicolons. Every setPhrases call appends more
 * rows.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.util.TextHighlighter;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.EngWordInfo;

import java.util.List;

public class PhraseView extends com.pelbelor.qiaokao.aphone.learn.activity.chinese.view.BaseView {
    public PhraseView(Context context) {
        super(context);
        setDesc("固定搭配");
    }

    public PhraseView setPhrases(List<EngWordInfo.Phrase> phrases , String query ) {
        int size = phrases.size();
        int index = 1;
        // index is raised before use only when the list has more than one entry, so three phrases
        // get 1, 2 and 3, while a single phrase gets 0 and no number prefix.
        for (EngWordInfo.Phrase phrase : phrases) {
            if (size != 1) {
                index++;
            }
            addPhraseItem(phrase, index - 1, query);
        }
        return this;
    }


    private void addPhraseItem(EngWordInfo.Phrase phrase, int index, String query) {
        View view = LayoutInflater.from(context).inflate(R.layout.learn_eng_word_detail_phrase_item, null);
        StringBuilder phraseBuilder = new StringBuilder();
        TextView descText = view.findViewById(R.id.tv_desc);
        TextView fromText = view.findViewById(R.id.tv_from);

        if (index > 0) {
            phraseBuilder.append(index).append(".");
        }
        phraseBuilder.append(phrase.phrase);

        CharSequence spannable = TextHighlighter.highlightMatches(phraseBuilder.toString(), query, context.getResources().getColor(R.color.textColorPrimaryBlue));
        descText.setText(spannable);

        fromText.setText(joinMeanings(phrase.meanings));
        container.addView(view);
    }


    /**
     * Each item is followed by "；", and the final one-character separator is then deleted; an
     * empty list gives "".
     */
    private String joinMeanings(List<String> meaningList) {
        StringBuilder builder = new StringBuilder();
        for (String item : meaningList) {
            builder.append(item).append("；");
        }
        if (builder.length() > 0)
            builder.delete(builder.length() - 1, builder.length());
        return builder.toString();
    }
}
