/*
 * Builds the timed answering screen by inflating its layout and binding the inherited tip views.
 * It finds the embedded OptionRadioView and exposes it through getOptionRadioView so callers can
 * set options and listen for submits.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

/**
 * 限时答题页面
 */
public class RealCenterLimitAnswerView extends BaseAiFrameLayout {

    private OptionRadioView optionRadioView;

    public RealCenterLimitAnswerView(Context context) {
        this(context, null);
    }

    public RealCenterLimitAnswerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealCenterLimitAnswerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_center_limit_answer, this, true);
        findViews();
        optionRadioView = findViewById(R.id.option_radio_view);
    }

    public void show() {
        playSlide(tipsView);
        // The options' slide-in starts right away, alongside the tip slide, not after it.
        createSlideIn(optionRadioView).start();
    }

    public OptionRadioView getOptionRadioView() {
        return optionRadioView;
    }

}
