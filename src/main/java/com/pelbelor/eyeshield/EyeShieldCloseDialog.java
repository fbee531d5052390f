/*
 * A confirmation dialog, centered and full width, with close, cancel and confirm controls.
 * newInstance stores the caller's ConfirmListener in a field. Confirm dismisses the dialog and
 * then calls the listener, while close and cancel only dismiss. onCreateView finds the views and
 * sizes the window, then calls the onReady hook and binds the clicks.
 */
package com.pelbelor.eyeshield;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class EyeShieldCloseDialog extends DialogFragment implements View.OnClickListener{

    private TextView titleView ;
    private ImageView closeIcon ;
    private TextView hintView ;
    private TextView cancelView ;
    private TextView confirmView ;
    private ConfirmListener confirmListener ;

    private Dialog dialogRef ;

    /**
     * The listener is held only in a field, not in the arguments bundle, so it exists only on the
     * instance built here.
     */
    public static EyeShieldCloseDialog newInstance(ConfirmListener listener){
        EyeShieldCloseDialog eyeShieldCloseDialog = new EyeShieldCloseDialog();
        eyeShieldCloseDialog.confirmListener = listener ;
        return eyeShieldCloseDialog ;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_eye_shield_close,container,false);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        closeIcon = (ImageView) view.findViewById(R.id.iv_close);
        hintView = (TextView) view.findViewById(R.id.tv_hint);
        cancelView = (TextView) view.findViewById(R.id.tv_cancel);
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        final Window dialogWindow = getDialog().getWindow();
        if (dialogWindow != null) {
            dialogWindow.setGravity(Gravity.CENTER);
            dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // onReady and click binding run only when the dialog has a window. onReady runs first,
            // so an override can set texts before the clicks are wired.
            onReady();
            bindClicks();
        }
        return view;
    }

    /**
     * An empty hook, called once per view creation before the clicks are bound.
     */
    public void onReady(){
    }

    public void bindClicks(){
        closeIcon.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    /**
     * Wraps the hint string and colours its characters 4 through 12, since span end 13 is
     * exclusive. The string must be at least 13 characters long, or setSpan throws. With
     * SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after index 12 also takes the colour.
     */
    private SpannableStringBuilder buildHintText(Context context) {
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getString(R.string.eye_shield_dialog_hint));
        spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chinese_class_learn_gray_color_eye)),
                4, 13, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return spannableStringBuilder ;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close || id == R.id.tv_cancel) {
            // Close and cancel share one path and never call the listener.
            dismissAllowingStateLoss();
        }
        if (id == R.id.tv_confirm) {
            // The dismiss is requested before the listener runs. dismissAllowingStateLoss avoids
            // an exception if the state was already saved.
            dismissAllowingStateLoss();
            if(confirmListener != null){
                confirmListener.onConfirm();
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * These overrides call the superclass and then report the lifecycle event to the analytics
     * helper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public interface ConfirmListener{
        void onConfirm();
    }
}
