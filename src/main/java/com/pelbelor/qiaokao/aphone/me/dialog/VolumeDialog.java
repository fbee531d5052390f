/*
 * Bottom dialog with the same structure as the sex picker: two buttons pass the tapped view to a
 * DialogClickListener and a third dismisses. It uses its own layout, me_person_volume_dialog, but
 * looks up the person_dialog_sex_* view ids.
 */
package com.pelbelor.qiaokao.aphone.me.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.ButtomDialog;
import com.pelbelor.qiaokao.aphone.common.dialog.DialogClickListener;

public class VolumeDialog extends ButtomDialog implements View.OnClickListener {
    private DialogClickListener itemClickListener;

    @Override
    public void initView(View view) {
        // me_person_volume_dialog must define these three sex-named ids, because each lookup
        // result is used without a null check.
        view.findViewById(R.id.person_dialog_sex_man).setOnClickListener(this);
        view.findViewById(R.id.person_dialog_sex_woman).setOnClickListener(this);
        view.findViewById(R.id.person_dialog_sex_cancel).setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The two choice ids both notify the listener, which tells them apart by id. The cancel id
        // dismisses without notifying, and every click is tracked afterwards.
        switch (v.getId()) {
            case R.id.person_dialog_sex_man:
                notifyItemClick(v);
                break;
            case R.id.person_dialog_sex_woman:
                notifyItemClick(v);
                break;
            case R.id.person_dialog_sex_cancel:
                dismiss();
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * If no listener has been set, a choice tap is ignored apart from tracking.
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
    public int getLayoutResId() {
        return R.layout.me_person_volume_dialog;
    }

}
