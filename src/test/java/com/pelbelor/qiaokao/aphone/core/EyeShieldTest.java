/*
 * Checks the floating eye-shield button on the main screen and the reminder alarm behind it.
 * eyeButton searches the window manager's added views for the root holding the shield icon, tap
 * sends it a down/up touch pair, and eyeAlarm scans the alarm manager for an alarm whose
 * PendingIntent targets EyeShieldAlarmReceiver. Each test opens main and runs the services it
 * started before looking for the alarm, idling after each step so posted work completes. Turning
 * the shield off is checked across a trip to the background and a fresh main screen.
 */
package com.pelbelor.qiaokao.aphone.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.pelbelor.eyeshield.EyeShieldAlarmReceiver;
import com.pelbelor.qiaokao.aphone.AppHost;
import com.pelbelor.qiaokao.aphone.R;
import com.pelbelor.qiaokao.aphone.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EyeShieldTest {
    @Before
    public void setUp() {
        Core.signIn();
    }

    /** The floating eye-shield button the main screen shows, or null. */
    private static View eyeButton(MainActivity main) {
        // The button lives in a window of its own, reached only through the shadow's list of views
        // added to the window manager.
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(Context.WINDOW_SERVICE));
        for (View root : windows.getViews()) {
            View icon = root.findViewById(R.id.iv_eye_shield_img);
            if (icon != null) {
                // Returns the window's root, not the icon, so visibility checks and taps act on
                // the whole floating view.
                return root;
            }
        }
        return null;
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The up comes 50 ms after the down at the same point (600, 400), so no movement separates
        // the two events.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 600, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 600, 400, 0));
        AppHost.idle(300);
    }

    /** The eye-shield alarm the app set, or null. */
    private static ShadowAlarmManager.ScheduledAlarm eyeAlarm() {
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        for (ShadowAlarmManager.ScheduledAlarm alarm : Shadows.shadowOf(alarms).getScheduledAlarms()) {
            // Alarms set with a listener instead of a PendingIntent have a null operation and are
            // skipped before the saved intent is read.
            if (alarm.operation != null && EyeShieldAlarmReceiver.class.getName().equals(
                    Shadows.shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void theQuarterHourAlarmShowsTheReminderAndTheButtonOpensTheTips() {
        MainActivity main = Core.openMain().get();
        View button = eyeButton(main);
        assertNotNull("the eye-shield button shows on the main screen", button);
        assertEquals(View.VISIBLE, button.getVisibility());
        // The alarm is looked for only after the started services have run and the looper has
        // idled.
        Core.runStartedServices();
        AppHost.idle(300);
        ShadowAlarmManager.ScheduledAlarm alarm = eyeAlarm();
        assertNotNull(alarm);

        // The alarm goes off (the app ignores one within 2 s of coming to the front).
        AppHost.idle(2100);
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // The 2.1 s idle puts this firing past the window in which the app ignores the alarm, so
        // the reminder dialog shows.
        Shadows.shadowOf(alarms).fireAlarm(alarm);
        AppHost.idle(300);
        List<String> texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("你已经连续学习15分钟了，休息一下眼睛吧"));
        // The minutes also appear on their own as "15", matching the quarter hour named in the
        // reminder's sentence.
        assertTrue(texts.toString(), texts.contains("15"));
        assertTrue(texts.toString(), texts.contains("看书写字时，眼睛与书本保持一尺距离"));
        // iv_exit closes the reminder; its sentence is then no longer among the visible texts.
        AppHost.dialogView(main, R.id.iv_exit).performClick();
        AppHost.idle(300);
        assertFalse(AppHost.visibleTexts(main).contains("你已经连续学习15分钟了，休息一下眼睛吧"));

        // Tapping the button opens its bar; the bar opens the tips with the minutes so far.
        tap(button);
        // The tap opened the bar, whose hint sentence now shows; ll_right on the bar leads to the
        // tips.
        assertTrue(AppHost.visibleTexts(main).contains("开启护眼提醒后，连续学习一段时间会提醒你休息"));
        AppHost.dialogView(main, R.id.ll_right).performClick();
        AppHost.idle(300);
        texts = AppHost.visibleTexts(main);
        assertTrue(texts.toString(), texts.contains("护眼模式"));
        // tv_time shows "0" minutes at this point, after the reminder was fired and closed.
        assertEquals("0", ((TextView) AppHost.dialogView(main, R.id.tv_time)).getText().toString());
    }

    @Test
    public void closedFromItsBarTheShieldStaysOffAndComingToTheFrontCancelsTheAlarm() {
        // The controller is kept so this same screen can be sent to the background and brought
        // back.
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Core.openMain();
        MainActivity main = screen.get();
        Core.runStartedServices();
        AppHost.idle(300);
        assertNotNull(eyeAlarm());
        View button = eyeButton(main);
        tap(button);
        // iv_close_right on the bar turns the shield off: a toast confirms it and the button goes
        // GONE, while the alarm stays scheduled.
        AppHost.dialogView(main, R.id.iv_close_right).performClick();
        AppHost.idle(300);
        assertEquals("护眼提醒已关闭", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, button.getVisibility());
        assertNotNull("closing leaves the alarm until the app comes back", eyeAlarm());

        // Stopping and restarting the controller stands for leaving the app and returning; the
        // return cancels the alarm.
        screen.pause().stop();
        AppHost.idle(300);
        screen.restart().start().resume();
        AppHost.idle(300);
        assertNull(eyeAlarm());

        // A fresh main screen with its services run again keeps the button hidden and sets no
        // alarm, so turning the shield off outlives the screen.
        MainActivity again = Core.openMain().get();
        Core.runStartedServices();
        AppHost.idle(300);
        // The button's window is still added, only GONE, so eyeButton finds it here.
        assertEquals(View.GONE, eyeButton(again).getVisibility());
        assertNull(eyeAlarm());
    }
}
