/*
 * Field-less event that SearchActivity posts after a successful subscribe or unsubscribe.
 */
package com.pelbelor.qiaokao.aphone.subscribe.event;

public class SubscribeListEvent {
    //我的订阅列表改变
}
