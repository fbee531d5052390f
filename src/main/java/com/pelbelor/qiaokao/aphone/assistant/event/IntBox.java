/*
 * Holds one public int, value, set by the constructor and writable afterward.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class IntBox {
    public int value;

    public IntBox(int value) {
        this.value = value;
    }
}
