/*
 * Tracks the app's activities and its foreground/background transitions to drive the eye shield's
 * alarm and floating window. As ActivityLifecycleCallbacks it counts started activities. The first
 * start after background calls onAppToFront, which cancels the alarm unless the shield is enabled
 * and the user is logged in, and otherwise hands off to EyeAlarmScheduler.updateAlarm. The last
 * stop stores elapsedRealtime under KEY_APP_IN_BG for that method's 30-second check. register
 * shows the single EyeShieldWindow and schedules as for a fresh login; application must be set
 * before any callback or method that reads preferences.
 */
package com.pelbelor.eyeshield;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import java.util.Stack;

public class EyeShieldManager implements Application.ActivityLifecycleCallbacks {

    public static boolean isInBackground() {
        return inBackground;
    }

    /**
     * Starts true, so the very first started activity is treated as a return from background.
     */
    private static boolean inBackground = true;

    public Application application;

    public EyeShieldManager setApplication(Application application) {
        this.application = application;
        return this;
    }

    private static EyeShieldManager instance;

    private EyeShieldManager() {
    }

    public static EyeShieldManager getInstance() {
        if (instance == null) instance = new EyeShieldManager();
        return instance;
    }

    /**
     * Only FragmentActivity instances enter this stack; each is dropped again when it is
     * destroyed.
     */
    private Stack<FragmentActivity> activityStack = new Stack<>();

    public void pushActivity(FragmentActivity activity) {
        activityStack.add(activity);
    }

    /** The most recently created FragmentActivity still alive, or null when there is none. */
    public FragmentActivity getCurrentActivity() {
        return activityStack.isEmpty() ? null : activityStack.peek();
    }

    public void removeActivity(FragmentActivity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
        }
    }

    private int activityCount = 0;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            // Activities that are not a FragmentActivity throw ClassCastException here, which is
            // swallowed, so they are simply not tracked.
            pushActivity((FragmentActivity) activity);
        } catch (Exception e) {
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Counts started minus stopped activities; it is 0 only while no activity is visible.
        activityCount++;
        if (inBackground) {
            onAppToFront(activity, true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        activityCount--;
        if (activityCount == 0) {
            onAppToBackground(activity);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        try {
            removeActivity((FragmentActivity) activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    private void onAppToFront(Activity activity, boolean isBackToFront) {
        inBackground = false;
        EyeShieldPrefs.putLong(application, "KEY_APP_TO_FRONT", System.currentTimeMillis());
        //没有打开护眼盾的话 直接return
        if (!EyeShieldPrefs.getBoolean2(application, "KEY_IS_OPEN_EYE_SHIELD", true)) {
            EyeAlarmScheduler.cancelAlarm(application, EyeShieldAlarmReceiver.class);
            return;
        }
        if (!EyeShieldPrefs.getBoolean2(application, "KEY_APP_IS_LOGIN", false)) {
            EyeAlarmScheduler.cancelAlarm(application, EyeShieldAlarmReceiver.class);
            return;
        }
        // isBackToFront false, from register, always restarts the shield; true applies the
        // 30-second background check.
        EyeAlarmScheduler.updateAlarm(application, activity, isBackToFront);
    }

    private void onAppToBackground(Activity activity) {
        inBackground = true;
        EyeShieldPrefs.putLong(application, "KEY_APP_IN_BG", SystemClock.elapsedRealtime());
    }

    public EyeShieldWindow eyeShieldWindow;

    /**
     * 设置护眼盾 打开/关闭
     *
     * @param isOpen 是否打开护眼盾
     */
    public void setEyeShieldOpen(boolean isOpen) {
        // With no window, nothing changes, not even the stored preference.
        if (eyeShieldWindow == null) return;
        if (isOpen) {
            // lastAlarmTime 0 means scheduleAlarm has not run in this process, so the shield
            // service is started now.
            if (EyeAlarmScheduler.lastAlarmTime == 0L) {
                EyeAlarmScheduler.startEyeShield(application, eyeShieldWindow.activity);
            }
        }
        eyeShieldWindow.setVisible(isOpen);
        EyeShieldPrefs.putBoolean(application, "KEY_IS_OPEN_EYE_SHIELD", isOpen);
    }

    public boolean isEyeShieldOpen() {
        return EyeShieldPrefs.getBoolean2(application, "KEY_IS_OPEN_EYE_SHIELD", true);
    }

    public void register(FragmentActivity activity) {
        if (eyeShieldWindow == null) {
            eyeShieldWindow = new EyeShieldWindow();
        }
        // The login flag is stored before onAppToFront, which cancels the alarm while it is false.
        EyeShieldPrefs.putBoolean(activity, "KEY_APP_IS_LOGIN", true);
        //弹出护眼盾按钮
        eyeShieldWindow.show2(activity);
        //设置本次登陆后的闹钟触发时间
        onAppToFront(activity, false);
    }

    /** Hides the floating eye-shield window, e.g. when the main screen goes away. */
    public void unregister() {
        // hide also clears eyeShieldWindow, so the next register builds a new window.
        if (eyeShieldWindow != null) eyeShieldWindow.hide();
    }

    public void close() {
        EyeShieldPrefs.putBoolean(application, "KEY_APP_IS_LOGIN", false);
        // Only the alarm is cancelled; the floating window stays until unregister is called.
        EyeAlarmScheduler.cancelAlarm(application, EyeShieldAlarmReceiver.class);
    }

    public void refreshEyeShield() {
        // Redraws only when the shield is enabled (default true) and a window exists.
        if (isEyeShieldOpen() && eyeShieldWindow != null) {
            eyeShieldWindow.refresh();
        }
    }
}
