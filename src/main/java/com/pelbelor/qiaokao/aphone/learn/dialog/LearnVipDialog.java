/*
 * A centered VIP prompt dialog with an enter button and a close button. Close dismisses the
 * dialog; enter is passed to an optional DialogClickListener and does not dismiss. A separate
 * optional dismiss listener is hooked onto the underlying Dialog in onStart, so it only takes
 * effect if it was set before the dialog starts.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogClickListener;

/**
 * description: 学习模块-整个去向不定性VIP文案弹窗
 */
public class LearnVipDialog extends CenterDialog implements View.OnClickListener {

    private DialogClickListener listener;
    public static LearnVipDialog newInstance() {
        LearnVipDialog tailoringDialog = new LearnVipDialog();
        return tailoringDialog;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.learn_vip_dialog;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_enter).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
    }

    private void notifyItemClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, LearnVipDialog.this);
        }
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                this.dismiss();
                break;
            case R.id.tv_enter:
                notifyItemClick(v);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private DialogInterface.OnDismissListener dismissListener;


    @Override
    public void onStart() {
        if (dismissListener != null) {
            // Setting this listener replaces the fragment's own dismiss listener on the Dialog.
            // For that reason onDialogDismissed calls onDismiss itself first, keeping the
            // fragment's usual dismissal handling, and only then notifies the caller.
            getDialog().setOnDismissListener(dialog -> onDialogDismissed(dialog));
        }
        // The listener is installed before super.onStart shows the dialog, so it is already in
        // place for any dismissal.
        super.onStart();
    }

    private void onDialogDismissed(DialogInterface dialog) {
        onDismiss(dialog);
        // dismissListener cannot be null here, because the lambda is registered only when it was
        // set.
        dismissListener.onDismiss(dialog);
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
