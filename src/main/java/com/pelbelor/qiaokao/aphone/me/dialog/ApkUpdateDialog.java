/*
 * Shows a new app version with its description and lets the user close the dialog or start the
 * download. newInstance puts the version entity in the arguments and onCreate reads it back.
 * initView fills the text and hides the cancel button for forced upgrades. The update button
 * passes the entity to ApkDownloadDialog's shared instance and then dismisses this dialog.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.entity.ApkVersionInfoEntity;

import zhl.common.base.dialog.BaseFragmentDialog;
import zhl.common.base.dialog.DialogViewHolder;

public class ApkUpdateDialog extends BaseFragmentDialog implements View.OnClickListener {

    private static final String KEY_VERSION = "APK_VERSION";

    private TextView cancelView, updateView, versionView, contentView;

    ApkVersionInfoEntity versionInfo;

    public static ApkUpdateDialog newInstance(ApkVersionInfoEntity versionInfoEntity) {
        Bundle bundle = new Bundle();
        ApkUpdateDialog apkUpdateDialog = new ApkUpdateDialog();
        bundle.putSerializable(KEY_VERSION, versionInfoEntity);
        apkUpdateDialog.setArguments(bundle);
        apkUpdateDialog.setOutCancel(true);
        apkUpdateDialog.setWidth(320);
        return apkUpdateDialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Read before super.onCreate, so the entity is set by the time initView uses it.
        versionInfo = (ApkVersionInfoEntity) getArguments().getSerializable(KEY_VERSION);
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_apk_update;
    }

    @Override
    public void initView(DialogViewHolder holder, BaseFragmentDialog dialog) {
        cancelView = (TextView) holder.getView(R.id.btn_cancel);
        updateView = (TextView) holder.getView(R.id.btn_update);
        versionView = (TextView) holder.getView(R.id.tv_version);
        contentView = (TextView) holder.getView(R.id.tv_content);

        cancelView.setOnClickListener(this);
        updateView.setOnClickListener(this);

        versionView.setText("新版本：" + versionInfo.version_name);
        contentView.setText(versionInfo.content);

        // A value of 1 means forced: cancel is hidden and cancelling by outside touch or the back
        // key is turned off. Any other value leaves the dialog dismissable.
        if (versionInfo.if_forced_upgrade == 1) {
            cancelView.setVisibility(View.GONE);
            setOutCancel(false);
            setCancelable(false);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;

            case R.id.btn_update:
                if (versionInfo != null) {
                    // The forced flag is passed on so the download dialog also hides its cancel
                    // button. If a download dialog already exists, it is reused and these
                    // arguments are ignored.
                    ApkDownloadDialog.getInstance(versionInfo, versionInfo.if_forced_upgrade == 1)
                            .show(getActivity());
                }
                // This dialog closes whether or not a download dialog was shown.
                dismiss();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
