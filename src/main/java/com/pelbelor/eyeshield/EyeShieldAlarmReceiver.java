package com.pelbelor.eyeshield;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Handles each eye-shield alarm. It shows the 15-minute dialog, or the 30-minute dialog once that
 * mark is the closer one.
 */
public class EyeShieldAlarmReceiver extends BroadcastReceiver {

    private EyeProtectDialog eyeProtectDialog;
    private EyeProtect30Dialog eyeProtect30Dialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The icon switches to tired before any of the skip checks, so it changes even when no
        // dialog is shown.
        if (EyeShieldManager.getInstance().iconListener != null) {
            EyeShieldManager.getInstance().iconListener.onIconChange(R.drawable.eye_shield_tired_icon);
        }
        if (EyeShieldManager.shouldSkipAlarm()) {
            return;
        }
        if (!EyeShieldPrefs.getBoolean2(EyeShieldManager.getInstance().context, "KEY_IS_OPEN_EYE_SHIELD", true)) {
            return;
        }
        if (!EyeShieldPrefs.getBoolean2(EyeShieldManager.getInstance().context, "KEY_APP_IS_LOGIN", false)) {
            return;
        }
        // Alarms that arrive within 2 seconds of the app coming to the front are ignored.
        long lastAppToFrontTime = EyeShieldPrefs.getLong2(context, "KEY_APP_TO_FRONT", 0L);
        if (System.currentTimeMillis() - lastAppToFrontTime < 2000) {
            return;
        }
        long diffTime = System.currentTimeMillis() - EyeAlarmScheduler.startTime;
        // Picks whichever mark the elapsed time is closer to, 15 minutes (900000 ms) or 30 minutes
        // (1800000 ms). For example, 20 minutes is closer to 15.
        if (Math.abs(diffTime - 900000L) < Math.abs(diffTime - 1800000L)) {
            if (eyeProtect30Dialog != null && eyeProtect30Dialog.getDialog() != null && eyeProtect30Dialog.getDialog().isShowing()) {
                eyeProtect30Dialog.dismissAllowingStateLoss();
            }
            if (eyeProtectDialog == null) {
                eyeProtectDialog = EyeProtectDialog.newInstance();
            }
            if (EyeShieldManager.getInstance().getCurrentActivity() != null) {
                eyeProtectDialog.show(EyeShieldManager.getInstance().getCurrentActivity().getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
            }
            // After the 15-minute dialog, the next alarm is scheduled.
            EyeAlarmScheduler.scheduleNextAlarm(EyeShieldManager.getInstance().context, 0, EyeShieldAlarmReceiver.class);
        } else {
            // At the 30-minute mark the alarm is cancelled and the flag is set, so no further
            // alarms follow.
            EyeAlarmScheduler.cancelAlarm(EyeShieldManager.getInstance().context, EyeShieldAlarmReceiver.class);
            EyeAlarmScheduler.reachedThirtyMinutes = true;
            if (eyeProtectDialog != null && eyeProtectDialog.getDialog() != null && eyeProtectDialog.getDialog().isShowing()) {
                eyeProtectDialog.dismissAllowingStateLoss();
            }
            if (eyeProtect30Dialog == null) eyeProtect30Dialog = EyeProtect30Dialog.newInstance();
            if (EyeShieldManager.getInstance().getCurrentActivity() != null) {
                eyeProtect30Dialog.show(EyeShieldManager.getInstance().getCurrentActivity().getSupportFragmentManager(), "eye30");
            }
        }
    }
}
