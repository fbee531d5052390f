package com.pelbelor.qiaokao.aphone.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round hold-to-record button of the speaking views. Its look is its background drawable
 * (normal or pressed), which VoiceRecordController switches while the user holds it; it takes
 * touches only while enabled.
 */
public class RecorderVisulizerView extends View {

    public RecorderVisulizerView(Context context) {
        super(context);
        setClickable(true);
    }

    public RecorderVisulizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public RecorderVisulizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    /** Wraps to the background drawable's own size when no exact size is given. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getBackground() != null ? getBackground().getIntrinsicWidth() : 0;
        int h = getBackground() != null ? getBackground().getIntrinsicHeight() : 0;
        setMeasuredDimension(resolveSize(Math.max(w, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(h, getSuggestedMinimumHeight()), heightMeasureSpec));
    }
}
