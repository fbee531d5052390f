/*
 * Counts elapsed seconds for one homework task and keeps the count in AppPrefs under a key built
 * from the task id, type and sub id. The count is driven by a Handler that sends itself a message
 * every 1000 ms. start() reloads any saved count before it begins ticking, while stop() and
 * resume() only pause and continue. saveElapsedTime() and clearCache() stop the timer before they
 * write or delete. release() sets the handler to null, so start, resume and release must not be
 * called after it.
 */
package com.pelbelor.qiaokao.aphone.common.homework;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelbelor.qiaokao.aphone.common.util.AppPrefs;

import zhl.common.utils.LogUtil;

/**
 * 作业计时控制器
 */

public class HomeworkTimerController {

    private static final String TAG = "HomeworkTimerController";

    private boolean running = false;

    private int elapsedSeconds;//耗时

    /**
     * Each message with what 0 adds one second and schedules the next one, so a single pending
     * message keeps the loop going; message delay can make real time drift past the count.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                elapsedSeconds++;
                LogUtil.log(TAG, String.valueOf(elapsedSeconds));
                handler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * Stays null for unsupported types, which makes load give 0 and makes save and clear do
     * nothing.
     */
    private String timerKey;//缓存key
    private int taskId;//作业id
    private int subId;//作业的独特id
    private int type;//作业类型
    private Context context;

    public HomeworkTimerController() {

    }


    public HomeworkTimerController(Context context, int taskId, int type) {
        this.context = context;
        this.taskId = taskId;
        this.type = type;

        buildCacheKey();
    }

    public HomeworkTimerController(Context context, int taskId, int type, int subId) {
        this.context = context;
        this.taskId = taskId;
        this.type = type;
        this.subId = subId;

        buildCacheKey();
    }

    /**
     * 组装缓存key
     */
    private void buildCacheKey() {
        // Only types 2, 3 and 6 produce a key, e.g. taskId 15, type 6, subId 4 gives "15_6_4", and
        // type 2 gives "15_2"; any other type leaves timerKey null.
        if (type == 0) {
            return;
        }

        switch (type) {
            case 2:
            case 3:
                timerKey = taskId + "_" + type;
                break;
            case 6:
                timerKey = taskId + "_" + type + "_" + subId;
                break;

        }
    }

    /**
     * 开始计时
     */
    public void start() {
        // Removing pending ticks first keeps a repeated start() from running two chains, which
        // would count two seconds per second.
        handler.removeMessages(0);
        loadElapsedTime();
        handler.sendEmptyMessageDelayed(0, 1000);
        running = true;
        LogUtil.log(TAG, "start");
    }


    /**
     * 停止(相当于暂停)
     */
    public void stop() {
        if (running) {
            running = false;
            handler.removeMessages(0);
            LogUtil.log(TAG, "stop");
        }
    }

    /**
     * 恢复计时
     */
    public void resume() {
        // The running guard stops a second chain from starting; unlike start(), this does not
        // reload the saved count.
        if (!running) {
            handler.sendEmptyMessageDelayed(0, 1000);
            running = true;
            LogUtil.log(TAG, "resume");
        }
    }

    /**
     * 加载缓存的耗时
     */
    private void loadElapsedTime() {
        if (TextUtils.isEmpty(timerKey)) {
            elapsedSeconds = 0;
        } else {
            elapsedSeconds = AppPrefs.getInt(context, timerKey, 0);
        }
    }

    /**
     * 存储耗时
     */
    public void saveElapsedTime() {

        if (TextUtils.isEmpty(timerKey)) {
            return;
        }
        // Stopping first means the stored value matches the count, which no longer changes once
        // saved.
        stop();
        AppPrefs.putInt(context, timerKey, elapsedSeconds);
        LogUtil.log(TAG, "store");
    }

    /**
     * 清理缓存
     */
    public void clearCache() {
        if (TextUtils.isEmpty(timerKey)) {
            return;
        }
        stop();
        AppPrefs.remove(context, timerKey);
        // Emptying the key makes later save and clear calls do nothing and makes the next start()
        // begin at 0.
        timerKey = "";
        LogUtil.log(TAG, "clear cache");
    }

    /**
     * 获取耗时
     */
    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    /**
     * 释放handler
     */
    public void release() {
        running = false;
        // A null object matches every what-0 message, whatever its obj.
        handler.removeMessages(0, null);
        handler = null;
        context = null;
        LogUtil.log(TAG, "release");
    }

    /**
     * 重置
     */
    public void reset() {
        // Only the in-memory count is zeroed; a later start() reloads the saved value.
        stop();
        elapsedSeconds = 0;
        LogUtil.log(TAG, "reset");
    }
}
