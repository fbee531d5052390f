/*
 * Field-less event posted alongside SubscribeListEvent after each successful subscription change.
 */
package com.pelbelor.qiaokao.aphone.subscribe.event;

public class SubscribeStateEvent {
    //订阅状态改变
}
