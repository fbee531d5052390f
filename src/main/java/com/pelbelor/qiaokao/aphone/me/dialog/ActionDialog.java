/*
 * Shows a centered dialog with a message and cancel/OK buttons, and reports which button was
 * pressed to an optional listener. Callers build it through newInstance, which stores the message
 * in the argument bundle and sets a 280 by 160 size. They attach a listener with the chainable
 * setListener. initView reads the message back and wires both buttons to onClick, which notifies
 * the listener and then dismisses the dialog.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;

public class ActionDialog extends CenterDialog implements View.OnClickListener {

    /**
     * Bundle key written by newInstance and read by initView; both sides must use it or the
     * message shows as null.
     */
    public static final String MESSAGE_KEY = "KEY_MESSAGE";

    private ActionListener listener;

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_action;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        TextView tv_message = (TextView) view.findViewById(R.id.tv_message);
        // The argument bundle is only filled by newInstance, so the dialog is expected to be
        // created through it.
        tv_message.setText(getArguments().getString(MESSAGE_KEY));

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    public static ActionDialog newInstance(String content) {
        Bundle bundle = new Bundle();
        bundle.putString(MESSAGE_KEY, content);
        ActionDialog actionDialog = new ActionDialog();
        actionDialog.setArguments(bundle);
        actionDialog.setWidth(280);
        actionDialog.setHeight(160);
        return actionDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // With no listener set, either button still dismisses the dialog, so the listener is
        // optional.
        if(listener != null) {
            switch (v.getId()) {
                case R.id.btn_cancel:
                    listener.onCancel();
                    break;
                case R.id.btn_ok:
                    listener.onConfirm();
                    break;
            }
        }
        // Dismissal runs after the callback for either button, so the listener is called while the
        // dialog is still showing.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface ActionListener {
        void onConfirm();
        void onCancel();
    }

    public ActionDialog setListener(ActionListener listener) {
        this.listener = listener;
        return this;
    }
}
