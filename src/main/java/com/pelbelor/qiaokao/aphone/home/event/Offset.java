/*
 * Mutable pair of public ints, a start and a length, set by the constructor.
 */
package com.pelbelor.qiaokao.aphone.home.event;

public class Offset {
    public int start;
    public int length;

    public Offset(int start, int length) {
        this.start = start;
        this.length = length;
    }
}
