/*
 * Holds one public int, count, set by the constructor and writable afterward.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class IntWrapper {
    public int count;

    public IntWrapper(int count) {
        this.count = count;
    }
}
