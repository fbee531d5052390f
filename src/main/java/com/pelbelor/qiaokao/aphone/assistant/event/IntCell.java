/*
 * Holds one public int, index, set by the constructor and writable afterward.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class IntCell {
    public int index;

    public IntCell(int index) {
        this.index = index;
    }
}
