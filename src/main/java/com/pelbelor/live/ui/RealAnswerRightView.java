/*
 * Inflates the answer-right layout into this view; show() passes the whole view to the inherited
 * playFade.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class RealAnswerRightView extends BaseAiFrameLayout {

    public RealAnswerRightView(Context context) {
        this(context, null);
    }

    public RealAnswerRightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealAnswerRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_answer_right, this, true);
    }

    public void show() {
        playFade(this);
    }
}
