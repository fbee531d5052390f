/*
 * Holds two public ints, first and second, both set by the constructor and writable afterward.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class IntPair {
    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }
}
