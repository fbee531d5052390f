/*
 * Lists a word's senses, one row per part of speech, inside the container from BaseView.
 * setMeanings clears earlier rows and inflates one item per entry. Each row hides its
 * part-of-speech label when pos is empty and shows the sense strings joined by full-width
 * semicolons.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.EngWordInfo;

import java.util.List;

/**
 * 英文单词详情的释义view
 */
public class MeaningView extends BaseView {

    public MeaningView(Context context) {
        super(context);
    }


    public MeaningView setMeanings(List<EngWordInfo.Meaning> meanings) {
        // Clearing first makes a repeated call replace the list rather than append to it.
        container.removeAllViews();
        for (EngWordInfo.Meaning meaning : meanings) {
            container.addView(createMeaningItem(meaning));
        }
        return this;
    }

    private View createMeaningItem(EngWordInfo.Meaning meaning) {
        View view = LayoutInflater.from(context).inflate(R.layout.learn_eng_word_mearing_item_view, null);
        TextView posText = view.findViewById(R.id.tv_pos);
        TextView meaningText = view.findViewById(R.id.tv_desc);
        if (TextUtils.isEmpty(meaning.pos)) {
            posText.setVisibility(GONE);
        } else {
            posText.setText(meaning.pos);
        }
        meaningText.setText(joinMeanings(meaning.meaning));
        return view;
    }

    /**
     * A null list yields "". For ["run", "manage"] the loop builds "run；manage；", and deleting the
     * last character removes the trailing separator to give "run；manage".
     */
    private String joinMeanings(List<String> meaningList) {
        if (meaningList == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String item : meaningList) {
            builder.append(item).append("；");
        }
        if (builder.length() > 0)
            builder.delete(builder.length() - 1, builder.length());
        return builder.toString();
    }
}
