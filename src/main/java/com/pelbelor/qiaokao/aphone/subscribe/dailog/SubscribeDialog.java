/*
 * Shows a centered dialog whose one text view displays the description given to newInstance, and
 * passes taps on that text to an optional DialogClickListener. The text travels through the
 * fragment arguments under KEY_FIRST and is read back in onActivityCreated. A listener set through
 * setOnDismissListener3 is attached to the dialog in onStart, so it must be set before the dialog
 * starts.
 */
package com.pelbelor.qiaokao.aphone.subscribe.dailog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogClickListener;

public class SubscribeDialog extends CenterDialog implements View.OnClickListener {

    private TextView descView;
    private DialogClickListener itemClickListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Stores desc in the arguments rather than in a field, so it is kept with the fragment;
     * onActivityCreated reads it back.
     */
    public static SubscribeDialog newInstance(String desc) {

        SubscribeDialog fragment = new SubscribeDialog();
        Bundle args = new Bundle();
        args.putString("KEY_FIRST", desc);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Relies on initView having bound descView already; getArguments() is null unless the
        // dialog was built through newInstance.
        descView.setText(getArguments().getString("KEY_FIRST"));
    }

    @Override
    public void onStart() {
        // Checked on each start, so a listener set after onStart has run is not attached until the
        // next start.
        if (dismissListener != null) {
            getDialog().setOnDismissListener(dialog -> notifyDismiss(dialog));
        }
        super.onStart();
    }

    private void notifyDismiss(DialogInterface dialog) {
        // Calls the fragment's own onDismiss before the outside listener, because the lambda set
        // in onStart takes the dialog's single dismiss listener slot.
        onDismiss(dialog);
        dismissListener.onDismiss(dialog);
    }

    @Override
    public void initView(View view) {
        descView = view.findViewById(R.id.subscribe_dialog_desc);
        descView.setOnClickListener(this);
    }

    private void notifyItemClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, this);
        }
    }

    public void setItemClickListener(DialogClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.subscribe_dialog;
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.subscribe_dialog_desc) notifyItemClick(v);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnDismissListener3(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
