/*
 * Builds the record-button overlay in code: a rounded translucent panel with a 0–100 bar and a
 * hint line, inside a Dialog with no title, no window background and no dim. The views are created
 * once in the constructor. The show...State methods swap the bar's visibility and the hint's text
 * and colour. show() starts each showing from the recording state with an empty bar.
 */
package com.pelbelor.qiaokao.aphone.common.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import zhl.common.base.BaseActivity;
import zhl.common.utils.DisplayUtils;

/**
 * The dialog shown while the user holds the record button: the microphone volume as a bar, and a
 * hint that switches between recording, "slide up to cancel" and "too short".
 */
public class LoadingDialog {

    private static final String TEXT_RECORDING = "手指上滑，取消录音";
    private static final String TEXT_CANCEL = "松开手指，取消录音";
    private static final String TEXT_TOO_SHORT = "说话时间太短";

    private final BaseActivity activity;
    private final Dialog dialog;
    private final ProgressBar volumeBar;
    private final TextView hintView;

    public LoadingDialog(BaseActivity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 16 dp is converted to pixels once and reused as the panel padding, and halved as the gap
        // above the hint.
        int padding = DisplayUtils.dp2px(activity, 16);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DisplayUtils.dp2px(activity, 8));
        content.setBackground(background);

        // The style attribute makes this a horizontal bar instead of the default spinner, and with
        // max 100 its progress reads as a percentage.
        volumeBar = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        volumeBar.setMax(100);
        content.addView(volumeBar, new LinearLayout.LayoutParams(DisplayUtils.dp2px(activity, 140),
                ViewGroup.LayoutParams.WRAP_CONTENT));

        hintView = new TextView(activity);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(14);
        hintView.setGravity(Gravity.CENTER);
        hintView.setPadding(0, padding / 2, 0, 0);
        content.addView(hintView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(content);
        Window window = dialog.getWindow();
        // getWindow may return null, hence the check; the transparent background leaves only the
        // rounded panel visible, and dim 0 keeps the screen behind undimmed.
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
        showRecordingState();
    }

    /** Whether a touch outside or the back key closes the dialog. */
    public void setAutoCancel(boolean autoCancel) {
        dialog.setCancelable(autoCancel);
        dialog.setCanceledOnTouchOutside(autoCancel);
    }

    /** Whether a touch outside the dialog closes it. */
    public void setOutCancel(boolean outCancel) {
        // Only touch-outside changes here; the back key keeps whatever setAutoCancel or the
        // dialog's default set.
        dialog.setCanceledOnTouchOutside(outCancel);
    }

    public void show() {
        // This is skipped while the activity is finishing or the dialog is already up, so a
        // repeated call does not reset a visible dialog's hint and bar.
        if (!activity.isFinishing() && !dialog.isShowing()) {
            // The reset keeps a reopened dialog from showing the cancel or too-short text and the
            // last volume.
            showRecordingState();
            volumeBar.setProgress(0);
            dialog.show();
        }
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    /** Volume on a 0–100 scale; larger values are shown as full. */
    public void setVolume(int volume) {
        // The value is clamped at both ends: -5 shows an empty bar and 130 a full one.
        volumeBar.setProgress(Math.max(0, Math.min(100, volume)));
    }

    public void showRecordingState() {
        volumeBar.setVisibility(android.view.View.VISIBLE);
        hintView.setText(TEXT_RECORDING);
        hintView.setTextColor(Color.WHITE);
    }

    public void showCancelState() {
        // INVISIBLE rather than GONE keeps the bar's space, so the panel does not change size
        // between states.
        volumeBar.setVisibility(android.view.View.INVISIBLE);
        hintView.setText(TEXT_CANCEL);
        hintView.setTextColor(0xFFFF6666);
    }

    public void showTooShortState() {
        volumeBar.setVisibility(android.view.View.INVISIBLE);
        hintView.setText(TEXT_TOO_SHORT);
        hintView.setTextColor(Color.WHITE);
    }
}
