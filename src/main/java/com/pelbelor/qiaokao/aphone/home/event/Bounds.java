/*
 * Mutable holder for a minimum and a maximum int, both public and changeable after construction.
 */
package com.pelbelor.qiaokao.aphone.home.event;

public class Bounds {
    public int minValue;
    public int maxValue;

    public Bounds(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }
}
