/*
 * Shows the share guide tip by inflating its layout, binding the inherited views through findViews
 * and sliding tipsView with playSlide.
 */
package com.pelbelor.live.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import zhl.common.utils.DensityUtils;

/**
 * 分享引导tips
 */
public class RealBottomShareView extends BaseAiFrameLayout {

    public RealBottomShareView(Context context) {
        this(context, null);
    }

    public RealBottomShareView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RealBottomShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.live_bottom_share, this, true);
        findViews();
    }

    /**
     * 设置TIP的左边距
     */
    public void setAnimatorLeftMargin(int leftMargin) {
        // Stores leftMargin minus the arrow's left margin and 4.5 dp in the inherited
        // slideDistancePx. For example, 300 px minus a 40 px dimension minus 9 px (4.5 dp at
        // density 2) gives 251 px.
        this.slideDistancePx = leftMargin - context.getResources().getDimensionPixelSize(R.dimen.live_bottom_share_arrow_margin_left) - DensityUtils.dp2px(context, 4.5f);
    }

    public void show() {
        playSlide(tipsView);
    }
}
