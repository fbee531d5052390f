/*
 * WebView whose measured height is capped at maxHeight when that value is non-zero; once the cap
 * has been applied, touches ask the parents not to intercept, so the WebView handles its own
 * scrolling.
 */
package com.pelbelor.qiaokao.aphone.common.ui.question;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MaxHeightWebView extends WebView {
    /**
     * 0 means no limit.
     */
    private int maxHeight = 0;
    private boolean limited;


    public MaxHeightWebView(Context context) {
        super(context);
    }

    public MaxHeightWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measures normally first, then overrides only the height when it exceeds a non-zero cap.
        if (getMeasuredHeight() > maxHeight && maxHeight!=0) {
            setMeasuredDimension(getMeasuredWidth(), maxHeight);
            limited = true;
        }

    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (limited) {
            // Keeps scrolling parents from taking the touch stream, so gestures scroll this view's
            // clipped content.
            requestDisallowInterceptTouchEvent(true);
        }
        return super.onTouchEvent(event);
    }
}
