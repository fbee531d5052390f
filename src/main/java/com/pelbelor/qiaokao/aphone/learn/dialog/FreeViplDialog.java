/*
 * A centered dialog fragment that shows two text lines built from the app's string resources and
 * reports a tap on its single action button to a caller-supplied listener. newInstance puts a
 * ComDialog into the arguments under "KEY_FIRST". initView binds the two text views and the
 * button, and onActivityCreated then fills in the texts. A button tap goes through
 * notifyItemClick. The dialog never dismisses itself; closing it is left to the listener.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogClickListener;

/**
 * 免费升级权益功能提示弹框
 */

public class FreeViplDialog extends CenterDialog implements View.OnClickListener {

    private TextView appNameView;
    private TextView appAreaView;

    private DialogClickListener listener;

    /**
     * The ComDialog is stored in the arguments bundle rather than in a field, so it survives the
     * fragment being recreated by the system.
     */
    public static FreeViplDialog newInstance(ComDialog comDialog){
        FreeViplDialog alertSingleBtnDialog = new FreeViplDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", comDialog);
        alertSingleBtnDialog.setArguments(bundle);
        return alertSingleBtnDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateTexts();
    }

    /**
     * Builds "使用<app_name>App" and "向<app_area>中小学生" from resources. Both text views are
     * dereferenced, so this must run after initView has bound them, or it throws a
     * NullPointerException.
     */
    private void updateTexts() {
        String appName = getContext().getResources().getString(R.string.app_name);
        appNameView.setText("使用" + appName + "App");
        String appArea = getContext().getResources().getString(R.string.app_area);
        appAreaView.setText("向" + appArea + "中小学生");
    }

    @Override
    public int getLayoutResId() {
        return R.layout.free_vip_dialog;
    }

    @Override
    public void initView(View view) {
        appNameView = view.findViewById(R.id.tv_app_name);
        appAreaView = view.findViewById(R.id.tv_app_area);
        view.findViewById(R.id.tv_vip_get).setOnClickListener(this);
    }

    /**
     * Hands the clicked view and this dialog to the listener; with no listener set, the tap is
     * silently ignored.
     */
    private void notifyItemClick(View view) {
        if (listener != null) {
            listener.onItemClick(view, FreeViplDialog.this);
        }
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_vip_get:
                notifyItemClick(v);
                break;
            default:
                break;
        }
        // The tracking call sits after the switch, so every click reaches it whether or not its id
        // matched a case.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
