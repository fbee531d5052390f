/*
 * Shows a centred dialog with a title, a body and up to two buttons, filled from a ComDialog
 * passed in the arguments under "KEY_FIRST". bindData writes into the views that initView looks
 * up, so initView must have run before onActivityCreated binds the data. A tap on either button
 * goes to one DialogClickListener with the tapped view and this dialog, and an optional second
 * dismiss listener can be added.
 */
package com.pelbelor.qiaokao.aphone.assistant.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.assistant.entity.ComDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogClickListener;

public class CommonCenterDialog extends CenterDialog implements View.OnClickListener {
    private TextView titleView, contentView, leftView, rightView;
    private DialogClickListener itemClickListener;
    /**
     * Stored by setOnDismissListener2 and checked only in onStart, so it must be set before the
     * dialog starts.
     */
    private DialogInterface.OnDismissListener dismissListener;

    public static CommonCenterDialog newInstance(ComDialog comDialog) {
        CommonCenterDialog dialog = new CommonCenterDialog();
        Bundle args = new Bundle();
        args.putParcelable("KEY_FIRST", comDialog);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        bindData(getArguments().getParcelable("KEY_FIRST"));
    }

    @Override
    public void onStart() {
        if (dismissListener != null) {
            // Replaces the dialog's dismiss listener, which DialogFragment normally points at its
            // own onDismiss; dispatchDismiss therefore calls onDismiss itself before notifying the
            // extra listener.
            getDialog().setOnDismissListener(dialog -> dispatchDismiss(dialog));
        }
        super.onStart();
    }

    private void dispatchDismiss(DialogInterface dialog) {
        onDismiss(dialog);
        dismissListener.onDismiss(dialog);
    }

    private void bindData(ComDialog comDialog) {
        titleView.setText(comDialog.title);
        contentView.setText(comDialog.content);
        // An empty label hides that button, and a non-empty one shows it with that text; left ""
        // with right "OK", for example, gives a single OK button.
        if (TextUtils.isEmpty(comDialog.left)) {
            leftView.setVisibility(View.GONE);
        } else {
            if (leftView.getVisibility() != View.VISIBLE) {
                leftView.setVisibility(View.VISIBLE);
            }
            leftView.setText(comDialog.left);
        }
        if (TextUtils.isEmpty(comDialog.right)) {
            rightView.setVisibility(View.GONE);
        } else {
            if (rightView.getVisibility() != View.VISIBLE) {
                rightView.setVisibility(View.VISIBLE);
            }
            rightView.setText(comDialog.right);
        }
    }


    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        leftView = view.findViewById(R.id.tv_left);
        rightView = view.findViewById(R.id.tv_right);
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);
    }

    private void dispatchItemClick(View view) {
        if (null != itemClickListener) {
            // The receiver tells the buttons apart by view id; the dialog is not dismissed here.
            itemClickListener.onItemClick(view, this);
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.common_center_dialog;
    }

    /**
     * Set listener for item click
     */
    public void setOnItemClickListener(DialogClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Both buttons go to the same dispatch, and other ids are ignored; every click is reported
        // to analytics afterwards.
        switch (v.getId()) {
            case R.id.tv_left:
                dispatchItemClick(v);
                break;
            case R.id.tv_right:
                dispatchItemClick(v);
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public void setOnDismissListener2(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
