/*
 * Provides the common frame for the Chinese word detail sections. It inflates a shared layout with
 * a title text and a container, and subclasses set the title and add their rows to that container.
 */
package com.pelbelor.qiaokao.aphone.learn.activity.chinese.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.R;

public class BaseView extends FrameLayout {
    protected Context context;

    protected TextView descView;

    protected LinearLayout container;

    public BaseView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.learn_chinese_word_detail_common_view, this, true);
        descView = this.findViewById(R.id.tv_desc);
        container = this.findViewById(R.id.view_container);
    }


    /**
     * Guarded because findViewById leaves descView null if the inflated layout has no tv_desc.
     */
    public void setDesc(String desc) {
        if (descView != null)
            descView.setText(desc);
    }

}
