/*
 * Gives activities a one-second countdown driven by a main-thread Handler that reposts itself; it
 * disables codeButton while running and re-enables it at the end, and subclasses start it with
 * scheduleTick and react through the two empty hooks.
 */
package com.pelbelor.qiaokao.aphone.person.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.pelbelor.qiaokao.aphone.common.base.QKBaseActivity;

public class BaseValidateCodeActivity extends QKBaseActivity {
    protected TextView codeButton;
    protected int totalSeconds = 60;
    /**
     * Copied from totalSeconds when the object is built, so a later change to totalSeconds does
     * not reach it.
     */
    protected int remainingSeconds = totalSeconds;
    private Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                tick();
            }
        }
    };

    /**
     * called every 1Seconds
     * if seconds <= 0 ,stop tick
     */
    private void tick() {
        // Example: from 60, the first tick, one second after scheduleTick, calls onCountdown(59);
        // the tick that reaches 0 re-enables codeButton, calls onCountdownFinished and posts no
        // further message.
        remainingSeconds--;
        if (remainingSeconds > 0) {
            if (codeButton.isEnabled()) {
                codeButton.setEnabled(false);
            }
            onCountdown(remainingSeconds);
            scheduleTick();
        } else if (!codeButton.isEnabled()) {
            codeButton.setEnabled(true);
            onCountdownFinished();
        }
    }

    /**
     * schedules the next tick in one second
     */
    protected void scheduleTick() {
        timerHandler.sendEmptyMessageDelayed(1, 1000);
    }

    private void cancelTimer() {
        timerHandler.removeMessages(1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing the pending message stops tick from touching codeButton after the activity is
        // destroyed.
        cancelTimer();
    }

    protected void onCountdown(int seconds) {

    }

    protected void onCountdownFinished() {

    }

}
