/*
 * Starts a service and re-fires it on a fixed interval through AlarmManager, stops both again, and
 * checks whether a service class is running. startRepeatingService and cancelService build the
 * same Intent, with an explicit class and the class name as action, and use request code 0. This
 * is what lets cancelService match and cancel the alarm that startRepeatingService registered.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import java.util.List;

public class ServiceScheduler {

    public static void startRepeatingService(Context context, int intervalSeconds, Class<?> serviceClass) {
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(serviceClass.getName());
        // An already running service gets neither a new start nor an alarm, so repeated calls
        // don't stack starts.
        if (!isServiceRunning(context, serviceClass)) {
            context.startService(intent);
            PendingIntent pi = PendingIntent.getService(context, 0, intent, PendingIntent
                    .FLAG_UPDATE_CURRENT);
            // ELAPSED_REALTIME alarms don't wake the device. The first alarm fires immediately and
            // then every intervalSeconds * 1000 ms, computed in int, so 60 gives 60000.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME,
                    SystemClock.elapsedRealtime(), intervalSeconds * 1000, pi);
        }
    }

    public static void cancelService(Context context,Class<?> serviceClass){
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context,serviceClass);
        intent.setAction(serviceClass.getName());
        PendingIntent pi = PendingIntent.getService(context,0,intent,PendingIntent
                .FLAG_UPDATE_CURRENT);
        am.cancel(pi);
        try {
            // Stopping is skipped when the service isn't listed as running; any exception from
            // stopService is printed, not thrown.
            if(isServiceRunning(context,serviceClass)){
                context.stopService(new Intent(context,serviceClass));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Compares fully qualified class names against the running-service list; a null or empty list
     * counts as not running.
     */
    public static boolean isServiceRunning(Context context, Class<?> serviceClazz) {
        ActivityManager manager = (ActivityManager)context.getSystemService(Context
                .ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceInfos = manager.getRunningServices
                (Integer.MAX_VALUE);
        if (serviceInfos == null || serviceInfos.size() == 0) {
            return false;
        }
        for (int i = 0; i < serviceInfos.size(); i++) {
            if(serviceInfos.get(i).service.getClassName().equals(serviceClazz.getName())){
                return true;
            }
        }
        return false;
    }
}
