/*
 * A bottom dialog for choosing the interval between played items, offering three radio options:
 * 5000, 3000 and 1000 milliseconds. newInstance stores the current interval in the arguments, and
 * initView pre-checks the matching button. Tapping submit converts the checked button back to
 * milliseconds and hands it, with this dialog, to the OnItemClickListener. The close button
 * dismisses the dialog; submit leaves dismissal to the listener.
 */
package com.pelbelor.qiaokao.aphone.learn.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.RadioGroup;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.common.dialog.ButtomDialog;

public class ListenTimeSelectDialog extends ButtomDialog implements View.OnClickListener {

    private RadioGroup radioGroup;

    private OnItemClickListener listener;

    private static final String delayKey = "DELAY_KEY";
    public static ListenTimeSelectDialog newInstance(int delay){
        ListenTimeSelectDialog dialog = new ListenTimeSelectDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(delayKey, delay);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.learn_listen_time_select_dialog;
    }

    @Override
    public void initView(View view) {
        view.findViewById(R.id.tv_submit).setOnClickListener(this);
        view.findViewById(R.id.img_close).setOnClickListener(this);
        radioGroup = view.findViewById(R.id.radioGroup);
        int delay = getArguments().getInt(delayKey);
        // Only the exact values 5000, 3000 and 1000 pre-select a button; any other value, such as
        // 2000, leaves the group with nothing checked.
        if(delay == 5000){
            radioGroup.check(R.id.rb_slow);
        }else if(delay == 3000){
            radioGroup.check(R.id.rb_middle);
        }else if(delay == 1000){
            radioGroup.check(R.id.rb_fast);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_submit:
                notifyItemClick(v);
                break;
            case R.id.img_close:
                this.dismiss();
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void notifyItemClick(View view) {
        // The checked button is read only when a listener exists, so without one a submit tap has
        // no effect.
        if (listener != null) {
            int id = radioGroup.getCheckedRadioButtonId();
            // 3000 is the fallback when no button is checked (getCheckedRadioButtonId then returns
            // -1), so submitting from the unchecked state reports the middle interval.
            int delay = 3000;
            switch (id){
                case R.id.rb_slow:
                    delay = 5000;
                    break;
                case R.id.rb_middle:
                    delay = 3000;
                    break;
                case R.id.rb_fast:
                    delay = 1000;
                    break;
                default:
                    break;
            }
            listener.onItemClick(view, delay, ListenTimeSelectDialog.this);
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }
    /**
     * 播放间隔选择事件监听接口
     */
    public interface OnItemClickListener {

        /**
         * 点击事件响应
         *
         * @param view View对象
         * @param delay 单位毫秒
         */
        void onItemClick(View view, int delay, DialogFragment fragment);
    }
}
