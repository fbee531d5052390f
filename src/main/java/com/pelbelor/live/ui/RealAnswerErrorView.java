/*
 * Wraps an inflated answer-error layout that holds one tip text. show() passes the whole view to
 * the inherited playFade.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

public class RealAnswerErrorView extends BaseAiFrameLayout {

    private TextView errorTipsView;

    public RealAnswerErrorView(Context context) {
        this(context, null);
    }

    public RealAnswerErrorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealAnswerErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Uses the inherited context field, so the base constructor must have set it before
        // initView runs.
        LayoutInflater.from(context).inflate(R.layout.live_answer_error, this, true);
        errorTipsView = findViewById(R.id.tv_live_answer_error_tips);
    }

    public void setErrorTips(String errorTips) {
        // The lookup yields null if the layout lacks that id, and then the tip is silently
        // skipped.
        if (errorTipsView != null) {
            errorTipsView.setText(errorTips);
        }
    }

    public void show() {
        playFade(this);
    }
}
