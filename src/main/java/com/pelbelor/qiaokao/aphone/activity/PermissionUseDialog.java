/*
 * A centered dialog explaining how permissions are used, with a single acknowledge button. The
 * click is forwarded to a listener set by the caller, and the dialog itself passed along so the
 * caller can dismiss it; the click is then reported to Sensors analytics.
 */
package com.pelbelor.qiaokao.aphone.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogClickListener;

/**
 * 权限使用说明弹框
 */

public class PermissionUseDialog extends CenterDialog {

    private DialogClickListener listener;

    public static PermissionUseDialog newInstance() {
        PermissionUseDialog dialog = new PermissionUseDialog();
        return dialog;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.btn_know).setOnClickListener(this::onKnowClicked);
    }

    @SensorsDataInstrumented
    private void onKnowClicked(View v) {
        // Without a listener the click only gets tracked, and the dialog stays open.
        if (listener != null) {
            listener.onItemClick(v, this);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.permission_use_dialog;
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }
}
