/*
 * Pairs a login-success or logout type with an untyped payload, both set in the constructor.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

public class LoginEvent {
    public enum  EventType {
        LOGIN_SUCC,
        LOGIN_OUT
    }
    public EventType eventType;
    public Object object;

    public LoginEvent(EventType eventType, Object object) {
        this.eventType = eventType;
        this.object = object;
    }
}
