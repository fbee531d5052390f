/*
 * Schedules the EyeShieldAlarmReceiver alarm on the IntentService worker thread for each intent it
 * handles, and the service stops once its queue is empty.
 */
package com.pelbelor.eyeshield;

import android.app.IntentService;
import android.content.Intent;

public class EyeShieldAlarmService extends IntentService {
    public EyeShieldAlarmService() {
        super("EyeShieldAlarmService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        EyeAlarmScheduler.scheduleAlarm(this, 0, EyeShieldAlarmReceiver.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
