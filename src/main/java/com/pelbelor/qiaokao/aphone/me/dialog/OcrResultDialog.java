/*
 * Centered dialog that shows two values from a parcelled OCRResultEntity, each after a fixed
 * Chinese label, and reports taps on its two buttons to one DialogClickListener. The entity
 * travels through the fragment arguments under "KEY_FIRST": newInstance stores it, and
 * onActivityCreated reads it back and fills the text views bound in initView. An optional dismiss
 * listener is attached to the dialog in onStart.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.CenterDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogClickListener;
import com.pelbelor.qiaokao.aphone.me.entity.OCRResultEntity;

public class OcrResultDialog extends CenterDialog implements View.OnClickListener{
    private TextView tvCardNo;
    private TextView tvCardSecret;
    private TextView tvLeft;
    private TextView tvRight;
    private DialogClickListener itemClickListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Use this instead of the constructor, because onActivityCreated reads the arguments without a
     * null check and a dialog built any other way has no bundle. The margin of 40 matches what
     * getMargin returns.
     */
    public static OcrResultDialog newInstance(OCRResultEntity ocrResultEntity) {
        OcrResultDialog dialog = new OcrResultDialog();
        dialog.setMargin(40);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FIRST", ocrResultEntity);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.orc_result_dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // showEntity writes into the views that initView binds, so initView must have run before
        // this point.
        OCRResultEntity ocrResultEntity = getArguments().getParcelable("KEY_FIRST");
        showEntity(ocrResultEntity);
    }

    @Override
    public void onStart() {
        // The listener is attached only if setDismissListener was called before onStart. A
        // listener set later stays in the field and is not attached until the next onStart.
        if (dismissListener != null) {
            getDialog().setOnDismissListener(dialogInterface -> {
                dispatchDismiss(dialogInterface);
            });
        }
        super.onStart();
    }

    /**
     * Setting a dismiss listener on the dialog replaces the one it had. The inherited onDismiss is
     * therefore called first, so its handling still runs before the external listener.
     */
    private void dispatchDismiss(DialogInterface dialogInterface) {
        onDismiss(dialogInterface);
        dismissListener.onDismiss(dialogInterface);
    }

    /**
     * A null entity leaves both views as the layout defines them. A null field is concatenated as
     * the text null, for example 卡号：null.
     */
    private void showEntity(OCRResultEntity entity) {
        if (entity != null) {
            tvCardNo.setText("卡号：" + entity.car_number);
            tvCardSecret.setText("密码：" + entity.sec_content);
        }
    }

    @Override
    public int getMargin() {
        return 40;
    }

    @Override
    public void initView(View view) {
        tvCardNo = (TextView) view.findViewById(R.id.tv_card_no);
        tvCardSecret = (TextView) view.findViewById(R.id.tv_card_secret);
        tvLeft = (TextView) view.findViewById(R.id.tv_left);
        tvRight = (TextView) view.findViewById(R.id.tv_right);
        tvLeft.setOnClickListener(this);
        tvRight.setOnClickListener(this);
    }

    /**
     * Both buttons come through here with the tapped view, so the listener tells them apart by
     * view id. With no listener set, a tap does nothing beyond tracking, and neither button
     * dismisses the dialog by itself.
     */
    private void notifyItemClick(View view) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(view, this);
        }
    }

    public void setItemClickListener(DialogClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Ids other than the two buttons are ignored, but every click is still reported to the
        // analytics tracker after the switch.
        switch (view.getId()) {
            case R.id.tv_left:
                notifyItemClick(view);
                break;
            case R.id.tv_right:
                notifyItemClick(view);
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
