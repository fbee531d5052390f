/*
 * Shows a centered confirmation dialog for unbinding an account. newInstance fixes the size and
 * stores a type index in the arguments. onActivityCreated wires both buttons and swaps in a
 * QQ-specific message when the index is 2. onClick forwards only the unbind tap to a listener set
 * by the caller, then dismisses.
 */
package com.pelbelor.qiaokao.aphone.person.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;

public class UnBindDialog extends CenterDialog implements View.OnClickListener {

    /**
     * Optional callback set through setClickListener; when it is null, tapping unbind only
     * dismisses the dialog.
     */
    private View.OnClickListener clickListener;
    private static final String ARG_TYPE_KEY = "arg_type";

    @Override
    public int getLayoutResId() {
        return R.layout.dialog_unbind;
    }

    @Override
    public void onActivityCreated(Bundle saveInstanceState) {
        super.onActivityCreated(saveInstanceState);
        if (getView() == null){
            return;
        }
        getView().findViewById(R.id.btn_cancel).setOnClickListener(this);
        getView().findViewById(R.id.btn_unbind).setOnClickListener(this);

        // Reads the index stored by newInstance. For example, newInstance(2) replaces the message
        // below, while any other value keeps the layout's own text.
        int index = getArguments().getInt(ARG_TYPE_KEY);
        if (index == 2){
            ((TextView)getView().findViewById(R.id.tv_message)).setText("解除绑定后，继续使用此QQ登录，将无法查看和使用当前帐号内容");
        }
    }

    public static UnBindDialog newInstance(int index) {
        Bundle args = new Bundle();
        UnBindDialog dialog = new UnBindDialog();
        dialog.setWidth(280);
        dialog.setHeight(159);
        args.putInt(ARG_TYPE_KEY,index);
        dialog.setArguments(args);
        return dialog;
    }


    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                break;
            case R.id.btn_unbind:
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                break;
        }
        // Runs for every click, so both cancel and unbind close the dialog, after the listener (if
        // any) has run.
        dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
