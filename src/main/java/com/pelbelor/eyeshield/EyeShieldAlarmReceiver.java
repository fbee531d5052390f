/*
 * Handles the eye-care alarm broadcast. It first marks the floating icon as tired. If the app is
 * in front, the shield is on, the user is logged in and the app did not just come to the front, it
 * then shows either the 15- or the 30-minute tips dialog, depending on which mark the time since
 * EyeAlarmScheduler.lastAlarmTime is nearer. The 15-minute path schedules the next alarm, while
 * the 30-minute path cancels the alarm and sets the scheduler's pending flag.
 */
package com.pelbelor.eyeshield;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class EyeShieldAlarmReceiver extends BroadcastReceiver {

    // The 15- and 30-minute reminders are the tips dialog opened at those marks.
    private EyeProtectTipsDialog eyeProtectDialog;
    private EyeProtectTipsDialog eyeProtect30Dialog;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The icon changes before any early return, so it turns tired even when no dialog is
        // shown.
        if (EyeShieldManager.getInstance().eyeShieldWindow != null) {
            EyeShieldManager.getInstance().eyeShieldWindow.setIconRes(R.drawable.eye_shield_tired_icon);
        }
        if (EyeShieldManager.isInBackground()) {
            return;
        }
        // The shield switch counts as on when it was never stored, and the login flag counts as
        // off.
        if (!EyeShieldPrefs.getBoolean2(EyeShieldManager.getInstance().application, "KEY_IS_OPEN_EYE_SHIELD", true)) {
            return;
        }
        if (!EyeShieldPrefs.getBoolean2(EyeShieldManager.getInstance().application, "KEY_APP_IS_LOGIN", false)) {
            return;
        }
        long lastAppToFrontTime = EyeShieldPrefs.getLong2(context, "KEY_APP_TO_FRONT", 0L);
        // Ignores alarms that arrive within 2 seconds of the app coming to the front.
        if (System.currentTimeMillis() - lastAppToFrontTime < 2000) {
            return;
        }
        long diffTime = System.currentTimeMillis() - EyeAlarmScheduler.lastAlarmTime;
        // Picks whichever mark is nearer. At 16 minutes, |1| < |14| chooses the 15-minute branch;
        // at 23 minutes, 8 > 7 chooses the 30-minute branch. The switch point is 22.5 minutes.
        if (Math.abs(diffTime - 900000L) < Math.abs(diffTime - 1800000L)) {
            if (eyeProtect30Dialog != null && eyeProtect30Dialog.getDialog() != null && eyeProtect30Dialog.getDialog().isShowing()) {
                eyeProtect30Dialog.dismissAllowingStateLoss();
            }
            if (eyeProtectDialog == null) {
                eyeProtectDialog = EyeProtectTipsDialog.newInstance(15);
            }
            if (EyeShieldManager.getInstance().getCurrentActivity() != null) {
                eyeProtectDialog.show(EyeShieldManager.getInstance().getCurrentActivity().getSupportFragmentManager(), String.valueOf(System.currentTimeMillis()));
            }
            EyeAlarmScheduler.scheduleExactAlarm(EyeShieldManager.getInstance().application, 0, EyeShieldAlarmReceiver.class);
        } else {
            EyeAlarmScheduler.cancelAlarm(EyeShieldManager.getInstance().application, EyeShieldAlarmReceiver.class);
            // Each branch dismisses the other dialog if it is showing, so only one reminder is
            // visible at a time.
            EyeAlarmScheduler.alarmPendingFlag = true;
            if (eyeProtectDialog != null && eyeProtectDialog.getDialog() != null && eyeProtectDialog.getDialog().isShowing()) {
                eyeProtectDialog.dismissAllowingStateLoss();
            }
            if (eyeProtect30Dialog == null) eyeProtect30Dialog = EyeProtectTipsDialog.newInstance(30);
            if (EyeShieldManager.getInstance().getCurrentActivity() != null) {
                eyeProtect30Dialog.show(EyeShieldManager.getInstance().getCurrentActivity().getSupportFragmentManager(), "eye30");
            }
        }
    }
}
