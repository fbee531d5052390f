package com.pelbelor.qiaokao.aphone.me.event;

/**
 * Posted when a push message asks the app to refresh its messages (jump op_type 79).
 */
public class PushMessageEvent {
}
