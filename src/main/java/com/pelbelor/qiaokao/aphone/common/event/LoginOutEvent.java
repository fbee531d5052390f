package com.pelbelor.qiaokao.aphone.common.event;

/**
 * Posted after the user has logged out, so screens such as MainActivity can close.
 */
public class LoginOutEvent {
}
