/*
 * Mutable wrapper around a single public int index, set by the constructor.
 */
package com.pelbelor.qiaokao.aphone.home.event;

public class Index {
    public int index;

    public Index(int index) {
        this.index = index;
    }
}
