/*
 * Builds the 释义 section of a Chinese word detail. Each meaning becomes an inflated row with an
 * optional number, the meaning text and its examples joined into one line, with the keyword
 * highlighted in blue. addMeanings numbers the rows from 1 unless the list holds a single entry,
 * in which case the number is hidden.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.chinese.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.util.TextHighlighter;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.CnWordInfo;

import java.util.List;

public class MeaningView extends BaseView {
    public MeaningView(Context context) {
        super(context);
        setDesc("释义");
    }

    /**
     * A null meaningList throws; an empty list adds no rows and leaves only the title.
     */
    public MeaningView addMeanings(List<CnWordInfo.CnWordDetailInfo.Word> meaningList, String keyword) {
        int size = meaningList.size();
        for (int i = 0; i < size; i++) {
            CnWordInfo.CnWordDetailInfo.Word word = meaningList.get(i);
            //如果只有一个释义，则没有数字序号
            if (size == 1) {
                addMeaningItem(word, 0, keyword);
            } else {
                addMeaningItem(word, i + 1, keyword);
            }
        }
        return this;
    }

    private void addMeaningItem(CnWordInfo.CnWordDetailInfo.Word word, int wordPreIndex, String keyword) {
        View meaningItem = LayoutInflater.from(context).inflate(R.layout.learn_chinese_word_detail_meaning_item, null);
        TextView numberTv = meaningItem.findViewById(R.id.tv_number);
        TextView valueTv = meaningItem.findViewById(R.id.tv_value);
        TextView exampleTv = meaningItem.findViewById(R.id.tv_example);

        // An index of 0 means no number; for example, three meanings show 1., 2. and 3.
        if (wordPreIndex > 0) {
            numberTv.setText(wordPreIndex + ".");
        } else {
            //不设置序号
            numberTv.setVisibility(GONE);
        }
        int color = context.getResources().getColor(R.color.textColorPrimaryBlue);
        valueTv.setText(TextHighlighter.highlightMatches(word.value, keyword, color));
        if (word.example != null && word.example.size() > 0) {
            // Examples are joined with a full-width semicolon after each one, so [a, b] first
            // becomes a；b； and then a；b.
            StringBuilder exampleBuilder = new StringBuilder();
            for (String example : word.example) {
                exampleBuilder.append(example).append("；");
            }
            // At this point the list is non-empty, so at least one separator was appended; the
            // delete removes that single trailing character.
            if (exampleBuilder.length() > 0) {
                exampleBuilder.delete(exampleBuilder.length() - 1, exampleBuilder.length());
            }
            exampleTv.setText(TextHighlighter.highlightMatches(exampleBuilder.toString(), keyword, color));
        } else {
            exampleTv.setVisibility(GONE);
        }

        container.addView(meaningItem);
    }

}
