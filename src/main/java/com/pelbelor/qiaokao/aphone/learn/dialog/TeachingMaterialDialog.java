/*
 * A centered dialog that shows a title, a message and up to two buttons, built from a ComDialog
 * passed in the fragment arguments. Each button is shown only when its text is non-empty. A click
 * on either button goes to the DialogClickListener with the clicked view, so the caller can tell
 * the buttons apart. An optional dismiss listener is attached in onStart, so it must be set before
 * the dialog starts.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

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

public class TeachingMaterialDialog extends CenterDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private TextView leftView;
    private TextView rightView;

    private DialogClickListener listener;
    private DialogInterface.OnDismissListener dismissListener;

    public static TeachingMaterialDialog newInstance(ComDialog dialog) {
        TeachingMaterialDialog fragment = new TeachingMaterialDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", dialog);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // bindData writes into the views found in initView, so those fields must already be set.
        ComDialog dialog = getArguments().getParcelable("KEY_FIRST");
        bindData(dialog);
    }

    @Override
    public void onStart() {
        // The dialog's dismiss listener is replaced only when an external one was supplied; the
        // replacement, set before super.onStart, calls the fragment's own onDismiss first and then
        // the external listener.
        if(dismissListener != null){
            getDialog().setOnDismissListener(di -> onDismissed(di));
        }
        super.onStart();
    }

    private void onDismissed(DialogInterface di) {
        onDismiss(di);
        dismissListener.onDismiss(di);
    }

    private void bindData(ComDialog dialog) {
        titleView.setText(dialog.title);
        contentView.setText(dialog.content);
        // A null or empty label hides the button, and a non-empty one makes it visible again and
        // sets its text.
        if (TextUtils.isEmpty(dialog.left)) {
            leftView.setVisibility(View.GONE);
        } else {
            if (leftView.getVisibility() != View.VISIBLE) {
                leftView.setVisibility(View.VISIBLE);
            }
            leftView.setText(dialog.left);
        }
        if (TextUtils.isEmpty(dialog.right)) {
            rightView.setVisibility(View.GONE);
        } else {
            if (rightView.getVisibility() != View.VISIBLE) {
                rightView.setVisibility(View.VISIBLE);
            }
            rightView.setText(dialog.right);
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

    @Override
    public int getLayoutResId() {
        return R.layout.teaching_material_dialog;
    }

    /**
     * The clicked view is passed on unchanged, and the dialog is not dismissed here.
     */
    private void onButtonClicked(View view) {
        if (listener != null) {
            listener.onItemClick(view, this);
        }
    }

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Ids other than the two buttons do nothing, but every click is still tracked afterwards.
        switch (v.getId()) {
            case R.id.tv_left:
            case R.id.tv_right:
                onButtonClicked(v);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
