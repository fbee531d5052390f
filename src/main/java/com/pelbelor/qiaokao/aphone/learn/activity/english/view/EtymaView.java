/*
 * Shows a word's roots and affixes under the heading set in the constructor, adding one inflated
 * row per entry to the inherited container. setEtymas can be chained and appends each time it is
 * called, because nothing clears the container first.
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

public class EtymaView extends com.pelbelor.qiaokao.aphone.learn.activity.chinese.view.BaseView {
    public EtymaView(Context context) {
        super(context);
        setDesc("词根词缀");
    }

    public EtymaView setEtymas(List<EngWordInfo.Etyma> etymas) {
        for (EngWordInfo.Etyma etyma : etymas) {
            addEtymaItem(etyma);
        }
        return this;
    }

    private void addEtymaItem(EngWordInfo.Etyma etyma) {
        View view = LayoutInflater.from(context).inflate(R.layout.learn_eng_word_detail_etyma_item, null);
        TextView descText = view.findViewById(R.id.tv_desc);
        TextView fromText = view.findViewById(R.id.tv_from);
        descText.setText(etyma.type_name);
        // The second line is content, followed by "-" and meaning when meaning is non-empty:
        // content "spect" with meaning "look" gives "spect-look", and with no meaning it is just
        // "spect".
        StringBuilder from = new StringBuilder();
        from.append(etyma.content);
        if (!TextUtils.isEmpty(etyma.meaning)) {
            from.append("-").append(etyma.meaning);
        }
        fromText.setText(from.toString());
        container.addView(view);
    }

}
