/*
 * Forwards phone call state changes to a single CallStateCallback, mapping each known state code
 * to one callback method.
 */
package com.pelbelor.qiaokao.aphone.live.phone;

import android.telephony.PhoneStateListener;

/**
 * 监听电话服务状态
 */
public class PhoneCallStateListener extends PhoneStateListener {
    private CallStateCallback mCallback;

    /**
     * 电话状态被改变回调
     *
     * @param state  当前电话状态 0：挂断后即将进入空闲状态    1：响铃或有未接电话
     *               2：摘机，接电话或打出电话
     * @param number 来电号码
     */
    @Override
    public void onCallStateChanged(int state, String number) {
        // With no callback, or for a state other than 0, 1 or 2, nothing is forwarded; the base
        // method is called in every case.
        if (mCallback != null) {
            switch (state) {
                case 0: //挂断后即将进入空闲状态
                    mCallback.onIdle();
                    break;
                case 1: //响铃或有未接电话
                    mCallback.onRinging();
                    break;
                case 2: //摘机，接电话或打出电话
                    mCallback.onOffHook();
                    break;

            }
        }
        super.onCallStateChanged(state, number);
    }

    public void setCallback(CallStateCallback mCallback) {
        this.mCallback = mCallback;
    }

    public interface CallStateCallback {
        void onIdle();

        void onRinging();

        void onOffHook();
    }
}
