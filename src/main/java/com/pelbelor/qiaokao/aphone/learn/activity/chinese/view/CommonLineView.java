/*
 * Adds label and content rows to the inherited container; addLine returns this so several rows can
 * be chained in one expression.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.chinese.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;

public class CommonLineView extends BaseView{
    public CommonLineView(Context context) {
        super(context);
    }

    public CommonLineView addLine(String lineDesc,String lineContent){
        View lineView = LayoutInflater.from(context).inflate(R.layout.learn_chinese_word_detail_common_line_item, null);
        // This sets the section title rather than the row, so after several calls the title shows
        // the lineDesc of the last call.
        setDesc(lineDesc);
        TextView contentTv = lineView.findViewById(R.id.tv_desc);
        contentTv.setText(lineContent);

        container.addView(lineView);
        return this;
    }

}
