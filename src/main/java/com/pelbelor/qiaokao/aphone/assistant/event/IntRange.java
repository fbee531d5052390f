/*
 * Holds two public ints, width and height, both set by the constructor and writable afterward.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class IntRange {
    public int width;
    public int height;

    public IntRange(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
