/*
 * A FrameLayout that stacks a spinner, a retry text and an empty text, all centred, and keeps
 * exactly one of them visible. It starts on the spinner and the show methods switch between the
 * three. The error text only reacts to taps once setErrorClickListener gives it a listener.
 */
package com.pelbelor.qiaokao.aphone.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Covers a screen's content while it loads: a spinner, an error text that retries when tapped, or
 * an empty text.
 */
public class LoadingLayout extends FrameLayout {
    private final ProgressBar progress;
    private final TextView errorText;
    private final TextView emptyText;

    public LoadingLayout(Context context) {
        this(context, null);
    }

    public LoadingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        errorText = new TextView(context);
        errorText.setText("加载失败，点击重试");
        emptyText = new TextView(context);
        emptyText.setText("暂无内容");
        // All three children share centred wrap-content params, so whichever one is visible sits
        // in the middle of the layout.
        for (View child : new View[]{progress, errorText, emptyText}) {
            addView(child, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        show(progress);
    }

    /** Keeps the layout above the content of the screen it covers. */
    public void bind(Object host) {
        bringToFront();
    }

    public void setErrorClickListener(OnClickListener listener) {
        errorText.setOnClickListener(listener);
    }

    public void setEmptyText(String text) {
        emptyText.setText(text);
    }

    public void showLoading() {
        show(progress);
    }

    public void showError() {
        show(errorText);
    }

    public void showEmpty() {
        show(emptyText);
    }

    /**
     * Each visibility is set from one comparison, so every call leaves exactly one of the three
     * visible and the others GONE.
     */
    private void show(View shown) {
        progress.setVisibility(shown == progress ? VISIBLE : GONE);
        errorText.setVisibility(shown == errorText ? VISIBLE : GONE);
        emptyText.setVisibility(shown == emptyText ? VISIBLE : GONE);
    }
}
