/*
 * A ViewPager whose height is its measured width times scale, where scale comes from the ScaleView
 * scale attribute and defaults to 1.
 */
package com.pelbelor.eyeshield;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class ScaleViewPager extends ViewPager {
    private float scale = 1;  //宽高比

    public ScaleViewPager(Context context) {
        super(context);
    }

    public ScaleViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor reads the attribute, so the code constructor keeps a scale of 1
        // and a square pager.
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        scale = type.getFloat(R.styleable.ScaleView_scale, 1f);
        type.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize gives the spec size for AT_MOST and EXACTLY, and 0 for UNSPECIFIED.
        // Example: a width of 300 px with scale 0.5 gives exact specs of 300 by 150 px, and the
        // cast drops any fraction.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0,heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (childWidthSize * scale), MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
