/*
 * Shows a Chinese character's radical, stroke count and structure as three labelled text views
 * inflated from this view's own layout. setInfo fills them and returns this so it can be chained.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.chinese.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.learn.entity.rsp.CnWordInfo;

public class WordStructureView extends FrameLayout {
    private Context context;

    private TextView radicalView; //部首
    private TextView strokeCountView;//笔画
    private TextView structureView;//结构

    public WordStructureView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.learn_chinese_word_detial_structure_view, this, true);
        radicalView = this.findViewById(R.id.tv_radical);
        strokeCountView = this.findViewById(R.id.tv_stroke_count);
        structureView = this.findViewById(R.id.tv_structure);
    }

    /**
     * The constructor has already bound the views; info must not be null. A null string field
     * shows the literal text null after its label, for example 部首：null.
     */
    public WordStructureView setInfo(CnWordInfo info) {
        radicalView.setText("部首：" + info.radical);
        strokeCountView.setText("笔画：" + info.stroke_count);
        structureView.setText("结构：" + info.structure);
        return this;
    }
}
