/*
 * Wraps a single millisecond time value, set by the constructor but publicly mutable.
 */
package com.pelbelor.qiaokao.aphone.learn.event;

/**
 * 时间戳event
 */

public class Timestamp {
    public long timeMillis;

    public Timestamp(long timeMillis) {
        this.timeMillis = timeMillis;
    }
}
