/*
 * A centred vertical column holding a spinner and a message, which stands in for a list while its
 * request runs. Every state goes through show, which makes the view visible and sets errorShown;
 * showData hides the whole view once items arrive. A tap anywhere on the view calls the retry
 * listener, but only while the error state is shown.
 */
package com.pelbelor.qiaokao.aphone.common.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

/**
 * Covers a list while its request runs: a spinner with a message, then either nothing (data
 * arrived), an empty text, or an error text that retries when tapped.
 */
public class RequestLoadingView extends LinearLayout {

    public interface OnRetryListener {
        void onRetry();
    }

    private final ProgressBar progress;
    private final TextView messageText;
    private OnRetryListener retryListener;
    private boolean errorShown;

    public RequestLoadingView(Context context) {
        this(context, null);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        messageText = new TextView(context);
        messageText.setGravity(Gravity.CENTER);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(v -> {
            // Because errorShown gates the retry, taps during loading or on the empty text do
            // nothing.
            if (errorShown && retryListener != null) {
                retryListener.onRetry();
            }
        });
    }

    public void setOnRetryListener(OnRetryListener listener) {
        this.retryListener = listener;
    }

    public void showLoading() {
        showLoading(null);
    }

    public void showLoading(String message) {
        show(true, message, false);
    }

    /** Hides the view when the list has items, otherwise shows emptyText. */
    public void showData(List<?> data, String emptyText) {
        if (data == null || data.isEmpty()) {
            // A null or empty list counts as empty; if emptyText is also empty, the view stays up
            // but blank, because the message is hidden.
            show(false, emptyText, false);
        } else {
            setVisibility(GONE);
            errorShown = false;
        }
    }

    /** Shows the message; a tap retries. */
    public void showError(String message) {
        // A null or empty message falls back to the default retry text; any other message gets the
        // tap hint appended after a comma.
        show(false, TextUtils.isEmpty(message) ? "加载失败，点击重试" : message + "，点击重试", true);
    }

    private void show(boolean loading, String message, boolean error) {
        errorShown = error;
        setVisibility(VISIBLE);
        progress.setVisibility(loading ? VISIBLE : GONE);
        // Hiding an empty message keeps it from taking a line below the spinner.
        messageText.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
        messageText.setText(message);
    }
}
