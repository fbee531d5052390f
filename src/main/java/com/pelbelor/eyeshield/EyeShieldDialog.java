/*
 * A floating strip along the top-left or top-right of the screen that shows a happy or tired eye
 * icon, chosen by the time since EyeAlarmScheduler.lastAlarmTime. side picks which of two mirrored
 * containers is visible, and also sets the window gravity and slide animation. yOffset sets the
 * vertical position. Tapping the icon opens EyeProtectTipsDialog with the elapsed whole minutes,
 * and tapping a close icon dismisses the strip and calls the CloseListener.
 */
package com.pelbelor.eyeshield;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import zhl.common.utils.DensityUtils;

public class EyeShieldDialog extends DialogFragment implements View.OnClickListener {

    private LinearLayout leftContainer;
    private LinearLayout rightContainer;
    private ImageView leftCloseIcon;
    private ImageView rightCloseIcon;
    private ImageView leftIcon;
    private ImageView rightIcon;

    /**
     * Compared with Gravity.LEFT; any other value gives the right-hand layout and animation.
     */
    private int side;
    /**
     * Offset in pixels from the top, applied as the window's y in onStart.
     */
    private int yOffset;

    private CloseListener listener;

    /**
     * The values are kept in fields, not in arguments, so they exist only on this instance.
     */
    public static EyeShieldDialog newInstance(int side, int yOffset, CloseListener listener) {

        EyeShieldDialog eyeShieldDialog = new EyeShieldDialog();
        eyeShieldDialog.side = side;
        eyeShieldDialog.yOffset = yOffset;
        eyeShieldDialog.listener = listener;
        return eyeShieldDialog;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.NotitleEyeDialog);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_eye_shield, container, false);
        leftContainer = (LinearLayout) view.findViewById(R.id.ll_left);
        rightContainer = (LinearLayout) view.findViewById(R.id.ll_right);
        leftCloseIcon = (ImageView) view.findViewById(R.id.iv_close_left);
        rightCloseIcon = (ImageView) view.findViewById(R.id.iv_close_right);
        leftIcon = (ImageView) view.findViewById(R.id.iv_icon_left);
        rightIcon = (ImageView) view.findViewById(R.id.iv_icon_right);

        // Shows the tired icon when more than 15 minutes have passed and the happy icon otherwise.
        // When lastAlarmTime is 0, the difference is the whole current time, so the icon is tired.
        long diffTime = System.currentTimeMillis() - EyeAlarmScheduler.lastAlarmTime;
        if (diffTime > 15 * 60 * 1000) {
            leftIcon.setImageResource(R.drawable.eye_shield_tired_icon);
            rightIcon.setImageResource(R.drawable.eye_shield_tired_icon);
        } else {
            leftIcon.setImageResource(R.drawable.eye_shield_happy_icon);
            rightIcon.setImageResource(R.drawable.eye_shield_happy_icon);
        }

        leftContainer.setOnClickListener(this);
        rightContainer.setOnClickListener(this);
        leftCloseIcon.setOnClickListener(this);
        rightCloseIcon.setOnClickListener(this);
        if (side == Gravity.LEFT) {
            leftContainer.setVisibility(View.VISIBLE);
            rightContainer.setVisibility(View.GONE);
        } else {
            leftContainer.setVisibility(View.GONE);
            rightContainer.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Attributes are set in onStart, once the dialog window exists, and are reapplied each
        // time the dialog starts. The strip spans the screen width, is 50 dp high and sits yOffset
        // pixels down from the top edge on the chosen side.
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            if (side == Gravity.LEFT) {
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                window.setWindowAnimations(R.style.NotitleDialogDefaultLeftEye);
            } else {
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                window.setWindowAnimations(R.style.NotitleDialogDefaultRightEye);
            }
            layoutParams.width = DensityUtils.getScreenWidth(getContext());
            layoutParams.height = DensityUtils.dp2px(getContext(), 50);
            layoutParams.y = yOffset;
            window.setAttributes(layoutParams);
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_left || id == R.id.ll_right) {
            int time = 0;
            // A lastAlarmTime of 0 means the timer never started, so 0 minutes is passed and a huge
            // elapsed value is avoided.
            if (EyeAlarmScheduler.lastAlarmTime != 0) {
                // Integer division truncates: 1,050,000 ms becomes 1050 s and then 17 minutes.
                time = (int) ((System.currentTimeMillis() - EyeAlarmScheduler.lastAlarmTime) / 1000 / 60);
            }
            // Each tap creates and shows a new tips dialog on the host activity's fragment
            // manager, under a tag taken from the current time. The strip itself stays open.
            if (getActivity() != null) {
                EyeProtectTipsDialog tipsDialog = EyeProtectTipsDialog.newInstance(time);
                tipsDialog.show(getActivity().getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
            }
        }
        if (id == R.id.iv_close_left || id == R.id.iv_close_right) {
            // Dismisses first, then notifies the listener.
            dismissAllowingStateLoss();
            if (listener != null) {
                listener.onClose();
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

    public interface CloseListener {
        void onClose();
    }
}
