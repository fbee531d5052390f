/*
 * Shows the default center tip by inflating its layout and sliding the inherited tipsView with
 * playSlide. findViews runs during construction, before show() reads tipsView.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

public class RealCenterDefaultAiView extends BaseAiFrameLayout {

    public RealCenterDefaultAiView(Context context) {
        this(context, null);
    }

    public RealCenterDefaultAiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealCenterDefaultAiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_center_default_ai, this, true);
        findViews();
    }

    public void show() {
        playSlide(tipsView);
    }
}
