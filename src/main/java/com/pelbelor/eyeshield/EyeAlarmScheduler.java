/*
 * Schedules, cancels and restarts the eye-shield reminder through AlarmManager broadcasts aimed at
 * a given receiver class. scheduleAlarm and scheduleExactAlarm fire 15 minutes after the call, and
 * cancelAlarm removes a pending broadcast for the same class; all three build the PendingIntent
 * with request code 0, so they match each other. The static fields are process-wide state that
 * EyeShieldManager and EyeShieldWindow also read, notably lastAlarmTime for the tired or happy
 * icon. When the app returns, updateAlarm decides whether to restart the shield through
 * startEyeShield.
 */
package com.pelbelor.eyeshield;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

/**
 * Description:   护眼盾用Alarm闹钟的管理器
 */
public class EyeAlarmScheduler {
    public static boolean alarmSet = false;
    /**
     * Wall-clock millis of the last scheduleAlarm call; 0 means it has not run in this process,
     * which setEyeShieldOpen checks.
     */
    public static long lastAlarmTime = 0;
    public static boolean alarmPendingFlag = false;
    public static final long QUARTER_HOUR_MILLIS = 1000 * 60 * 15;
    public static final long HALF_HOUR_MILLIS = 1000 * 60 * 30;
    private static final long REPEAT_INTERVAL_MILLIS = 1000 * 60 * 15;

    /*获取AlarmManager*/
    public static AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /*根据类型设置闹钟*/
    public static void setAlarmWithType(Context c, int id, int type, long delayTime, Class cls) {
        AlarmManager alarmManager = getAlarmManager(c);
        Intent intent = new Intent(c, cls);
        // The caller's id becomes the request code, so cancelAlarm, which uses 0, only matches
        // alarms set here with id 0.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(c, id, intent, 0);
        alarmManager.set(type, delayTime, pendingIntent);
    }

    /*根据不同的cls 取消指定的服务*/
    public static void cancelAlarm(Context context, Class cls) {
        AlarmManager alarmManager = getAlarmManager(context);
        Intent intent = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager.cancel(pendingIntent);
        alarmSet = false;
    }

    public static void scheduleAlarm(Context context, int wakeType, Class cls) {
        AlarmManager alarmManager = getAlarmManager(context);
        long triggerTime = System.currentTimeMillis();
        lastAlarmTime = triggerTime;
        Intent intent = new Intent(context, cls);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Above API 19 a one-shot exact alarm is set; older versions get an alarm that repeats
        // every 15 minutes after the first.
        if (Build.VERSION.SDK_INT > 19) {
            //精准闹钟
            alarmManager.setExact(wakeType, triggerTime + QUARTER_HOUR_MILLIS, alarmIntent);
        } else {
            //重复闹钟
            alarmManager.setRepeating(wakeType, triggerTime + QUARTER_HOUR_MILLIS, REPEAT_INTERVAL_MILLIS, alarmIntent);
        }
        alarmSet = true;
        alarmPendingFlag = false;
    }

    //不重复
    public static void scheduleExactAlarm(Context context, int wakeType, Class cls) {
        AlarmManager alarmManager = getAlarmManager(context);
        Intent intent = new Intent(context, cls);
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        if (Build.VERSION.SDK_INT > 19) {
            alarmManager.setExact(wakeType, System.currentTimeMillis() + QUARTER_HOUR_MILLIS, alarmIntent);
        }
        alarmSet = true;
        alarmPendingFlag = false;
    }

    /**
     * 更新闹钟
     *
     * @param mainPage    主界面
     * @param isBackFront 是否是从后台返回前台
     */
    public static void updateAlarm(final Context c, final Activity mainPage, boolean isBackFront) {
        //首次登录设置eyeAlarmScheduler
        if (!isBackFront) {
            startEyeShield(c, mainPage);
        } else {
            long appInBg = EyeShieldPrefs.getLong2(c, "KEY_APP_IN_BG", 0L);
            // The stored value and this read both use elapsedRealtime, so wall-clock changes do
            // not affect the gap; e.g. backgrounded at 100000 ms and back at 145000 ms gives
            // 45000, above 30000, so the shield restarts.
            long stopTime = SystemClock.elapsedRealtime() - appInBg;

            if (stopTime > 30000) {
                startEyeShield(c, mainPage);
            }
        }
    }

    public static void startEyeShield(Context c, Activity mainPage) {
        try {
            if (EyeShieldManager.getInstance().eyeShieldWindow != null) {
                EyeShieldManager.getInstance().eyeShieldWindow.setIconRes(R.drawable.eye_shield_happy_icon);
            }
            // Clears any pending receiver alarm before starting the service; any exception in
            // these steps is only printed.
            cancelAlarm(c, EyeShieldAlarmReceiver.class);
            //启动护眼盾服务
            mainPage.startService(new Intent(c, EyeShieldAlarmService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
