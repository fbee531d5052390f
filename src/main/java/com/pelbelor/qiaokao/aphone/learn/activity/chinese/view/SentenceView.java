/*
 * Builds the 例句 section of a Chinese word detail. Each sentence becomes an inflated row with an
 * optional number, the sentence text and its source, appended to the inherited container.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.chinese.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.CnWordInfo;

import java.util.List;

public class SentenceView extends BaseView {
    public SentenceView(Context context) {
        super(context);
        setDesc("例句");
    }

    public SentenceView addSentences(List<CnWordInfo.CnWordDetailInfo.Sentence> sentences) {
        // index stays 0 for a single sentence so its number is hidden; otherwise it counts 1, 2, 3
        // as the rows are added.
        int index = 0;
        int size = sentences.size();
        for (CnWordInfo.CnWordDetailInfo.Sentence sentence : sentences) {
            if (size == 1) {
                //只有一个例句时不需要序号
                index = 0;
            } else {
                index++;
            }
            addSentenceItem(sentence, index);
        }
        return this;
    }

    private void addSentenceItem(CnWordInfo.CnWordDetailInfo.Sentence sentence, int preIndex) {
        View sentenceItem = LayoutInflater.from(context).inflate(R.layout.learn_chinese_word_detail_sentence_item, null);
        TextView numberTv = sentenceItem.findViewById(R.id.tv_number);
        TextView contentTv = sentenceItem.findViewById(R.id.tv_desc);
        TextView fromTv = sentenceItem.findViewById(R.id.tv_from);

        // A preIndex of 0 removes the number view from the layout with GONE, so no empty label
        // takes up space.
        if (preIndex > 0) {
            numberTv.setText(preIndex + ".");
        } else {
            //不设置序号
            numberTv.setVisibility(GONE);
        }

        contentTv.setText(sentence.sentence);
        // The source is set as given, with no label and no empty check.
        fromTv.setText(sentence.source);

        container.addView(sentenceItem);
    }
}
