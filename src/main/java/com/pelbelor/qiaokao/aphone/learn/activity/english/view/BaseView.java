/*
 * Inflates a shared word-detail layout into this FrameLayout and keeps its description TextView
 * and item container for subclasses. Subclasses add rows to container and set the heading through
 * setDesc.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.english.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;

/**
 * 用于英文单词详情的基本view
 */
public class BaseView extends FrameLayout {

    protected LinearLayout container;
    protected Context context;
    protected TextView descView;

    public BaseView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the inflated views become children of this view, and the
        // findViewById lookups below can reach them.
        LayoutInflater.from(context).inflate(R.layout.learn_eng_word_detail_common_view, this, true);
        descView = (TextView) findViewById(R.id.tv_desc);
        container = (LinearLayout) findViewById(R.id.view_container);

    }

    public void setDesc(String desc) {
        if (descView != null) {
            descView.setText(desc);
        }
    }
}
