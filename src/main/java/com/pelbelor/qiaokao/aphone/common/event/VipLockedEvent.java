package com.pelbelor.qiaokao.aphone.common.event;

/**
 * Posted when the user opens content that needs a membership they do not have.
 */
public class VipLockedEvent {
}
