/*
 * Holds one int type field, which starts at 0, not at DEFAULT_VALUE, unless it is assigned.
 */
package com.pelbelor.qiaokao.aphone.me.event;

public class TypeHolder {
    public static final int DEFAULT_VALUE = 1;
    public int type;
}
