/*
 * Builds a spinner-and-text overlay in code, styled like the recording dialog's panel, inside a
 * Dialog without a title, window background or dim. Unlike LoadingDialog its fields are not final:
 * release() nulls the dialog and the activity. Every method but the constructor checks for null
 * first, so calls after release do nothing instead of failing.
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
 * A small spinner with a hint, shown from the press of the record button until the evaluator has
 * started listening.
 */
public class WaitDialog {

    private static final String TEXT_WAIT = "准备中，请稍候...";

    private BaseActivity activity;
    private Dialog dialog;

    public WaitDialog(BaseActivity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The value is converted once: the full value pads the panel, and half of it separates the
        // hint from the spinner.
        int padding = DisplayUtils.dp2px(activity, 16);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DisplayUtils.dp2px(activity, 8));
        content.setBackground(background);

        // A plain ProgressBar gets the default indeterminate spinner style, so no progress is ever
        // set on it.
        content.addView(new ProgressBar(activity), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        TextView hintView = new TextView(activity);
        hintView.setText(TEXT_WAIT);
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(14);
        hintView.setPadding(0, padding / 2, 0, 0);
        content.addView(hintView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(content);
        // getWindow may be null; the transparent background shows only the rounded panel, and dim
        // 0 leaves the screen behind at full brightness.
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0f);
        }
    }

    /** Whether a touch outside or the back key closes the dialog. */
    public void setAutoCancel(boolean autoCancel) {
        if (dialog != null) {
            dialog.setCancelable(autoCancel);
            dialog.setCanceledOnTouchOutside(autoCancel);
        }
    }

    /** Whether a touch outside the dialog closes it. */
    public void setOutCancel(boolean outCancel) {
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(outCancel);
        }
    }

    public void show() {
        // Nothing is shown after release, while the activity is finishing, or when the dialog is
        // already up, so repeated calls show one dialog.
        if (dialog != null && activity != null && !activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismiss() {
        // Checking isShowing makes dismissing a closed or released dialog do nothing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /** Closes the dialog and drops the activity; the dialog cannot be shown again afterwards. */
    public void release() {
        // Dismissing first closes a visible window before the reference to it is dropped.
        dismiss();
        dialog = null;
        activity = null;
    }
}
