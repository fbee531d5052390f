/*
 * Centered confirm dialog: continue just closes it, while leave closes it and then calls the
 * LeaveListener passed to newInstance. onCreateDialog builds the dialog once, injects the button
 * fields from its window and wires their clicks to this fragment's onClick.
 */
package com.pelbelor.qiaokao.aphone.live.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.BaseDialogFragment;

/**
 * desc   :单直播间 离开提示
 */

public class PointLiveLeaveDialog extends BaseDialogFragment {
    /**
     * Set only through newInstance; when it is null, leave just closes the dialog.
     */
    private LeaveListener leaveListener;
    @ViewInject(R.id.tv_leave)
    private TextView leaveButton;
    @ViewInject(R.id.tv_continue)
    private TextView continueButton;
    @ViewInject(R.id.tv_not_first_back_hint)
    private Dialog leaveDialog;

    public static PointLiveLeaveDialog newInstance(LeaveListener listener) {
        PointLiveLeaveDialog dialog = new PointLiveLeaveDialog();
        dialog.leaveListener = listener;
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Built only once and cached, so later calls return the same dialog.
        if (leaveDialog == null) {
            leaveDialog = new Dialog(getActivity(), R.style.dim_dialog);
            leaveDialog.setContentView(R.layout.dialog_point_live_leave);
            leaveDialog.setCanceledOnTouchOutside(true);
            Window window = leaveDialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.CENTER);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                        WindowManager.LayoutParams.WRAP_CONTENT);
                // Injection must come before initData, which sets listeners on the injected
                // buttons; both run only when the window exists.
                ViewUtils.inject(this, window.getDecorView());

                initViews();
                initData();
            }
        }
        return leaveDialog;
    }

    @Override
    public void initData() {
        leaveButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    @Override
    public void initViews() {
    }

    @Override
    public void showIn(FragmentActivity activity) {
        super.showIn(activity);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_continue:
                dismiss();
                break;
            case R.id.tv_leave:
                // The dialog is dismissed before the listener runs.
                dismiss();
                if (leaveListener != null) {
                    leaveListener.onLeave();
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface LeaveListener {
        void onLeave();
    }
}
