/*
 * Controller with an empty constructor and empty methods: initialize, start, stop and pause have
 * no effect, isReady always returns true and isBusy always returns false.
 */
package com.pelbelor.qiaokao.aphone.common.util;

import android.content.Context;

import zhl.common.base.BaseActivity;

/**
 * 所有方法均为空实现
 */
public class NoOpController {

    public NoOpController(BaseActivity activity) {
        // 空构造器
    }

    public static void initialize(Context context) {
        // 不执行任何操作
    }

    public void start() {
        // 不执行任何操作
    }

    public void stop() {
        // 不执行任何操作
    }

    public boolean isReady() {
        return true;
    }

    public void pause() {
        // 不执行任何操作
    }

    public boolean isBusy() {
        return false;
    }
}
