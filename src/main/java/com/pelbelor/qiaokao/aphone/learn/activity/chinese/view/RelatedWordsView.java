/*
 * Builds the 组词 section. It shows up to three groups: words that start with the keyword, words
 * that end with it, and words that contain it. Each group is a numbered title above a row of tag
 * chips, with the keyword highlighted. The groups are numbered by how many have been shown so far,
 * and each list is cut to its first MAX_ITEMS entries.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.chinese.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;
import zhl.common.utils.DensityUtils;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.util.TextHighlighter;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.CnWordInfo;

import java.util.List;

public class RelatedWordsView extends BaseView {

    /**
     * Caps the number of tags per group; a longer list is cut with subList, so a list of 20 words
     * shows only the first 12.
     */
    private static final int MAX_ITEMS=12;

    public RelatedWordsView(Context context) {
        super(context);
        setDesc("组词");
    }

    public RelatedWordsView addRelatedWords(CnWordInfo.CnWordDetailInfo.RelatedWord relatedWord, String keyword) {
        // Numbers count only non-empty groups. If start is empty but end and idioms are not, those
        // two are numbered 1 and 2.
        int preIndex = 0;
        if (relatedWord.start != null && relatedWord.start.size() > 0) {
            preIndex = 1;
            addRelatedGroup(preIndex + ".以 “" + keyword + "” 开头的词",relatedWord.start.size()>MAX_ITEMS?relatedWord.start.subList(0,MAX_ITEMS):relatedWord.start ,keyword);
        }
        if (relatedWord.end != null && relatedWord.end.size() > 0) {
            preIndex++;
            addRelatedGroup(preIndex + ".以 “" + keyword + "” 结尾的词",relatedWord.end.size()>MAX_ITEMS?relatedWord.end.subList(0,MAX_ITEMS):relatedWord.end ,keyword);
        }
        if (relatedWord.idioms != null && relatedWord.idioms.size() > 0) {
            preIndex++;
            addRelatedGroup(preIndex + ".带 “" + keyword + "” 的词",relatedWord.idioms.size()>MAX_ITEMS?relatedWord.idioms.subList(0,MAX_ITEMS):relatedWord.idioms,  keyword);
        }
        return this;
    }

    /**
     * Inflates one group row, adds one tag per word to its flexbox, and appends the row to the
     * section container.
     */
    private void addRelatedGroup(String groupTitle, List<String> relatedWords, String keyword) {
        View groupItem = LayoutInflater.from(context).inflate(R.layout.learn_chinese_word_detail_related_item, null);
        TextView groupTitleTV = groupItem.findViewById(R.id.tv_desc);
        FlexboxLayout groupRelatedWordsLayout = groupItem.findViewById(R.id.flex_box_layout);

        groupTitleTV.setText(groupTitle);
        for (String relatedWord : relatedWords) {
            groupRelatedWordsLayout.addView(createTag(relatedWord, keyword));
        }
        container.addView(groupItem);
    }

    private TextView createTag(String relatedWord, String keyword) {
        TextView tag = new TextView(context);
        tag.setBackgroundResource(R.drawable.learn_word_related_shape);
        // The tag is as wide as its text and a fixed 24dp high, converted to pixels for the
        // current screen density.
        FlexboxLayout.LayoutParams layoutParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(context, 24));
        tag.setLayoutParams(layoutParams);
        tag.setTextColor(context.getResources().getColor(R.color.textColorGrayLight));
        tag.setTextSize(14);
        tag.setGravity(Gravity.CENTER);
        // Horizontal padding reuses the activity margin dimension. Vertical padding is zero, so
        // the text is centred inside the 24dp height by its gravity.
        int horizontalPadding=context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        tag.setPadding(horizontalPadding,0,horizontalPadding,0);
        tag.setText(TextHighlighter.highlightMatches(relatedWord,keyword,context.getResources().getColor(R.color.textColorPrimaryBlue)));
        return tag;
    }
}
