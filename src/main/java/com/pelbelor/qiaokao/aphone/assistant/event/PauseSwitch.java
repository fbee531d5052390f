/*
 * Pairs one of three pause-switch modes with a long timestamp, both public and mutable.
 */
package com.pelbelor.qiaokao.aphone.assistant.event;

public class PauseSwitch {
    public enum PauseSwitchMode {
        TO_AUTO_PAUSE,
        TO_AUTO_CONTINUE,
        TO_REAL_PAUSE
    }

    public PauseSwitchMode mode;
    public long timestamp;

    public PauseSwitch(PauseSwitchMode mode, long timestamp) {
        this.mode = mode;
        this.timestamp = timestamp;
    }

    /**
     * Compares the stored timestamp for exact equality and ignores the mode. For example,
     * instances built with (TO_AUTO_PAUSE, 5) and (TO_REAL_PAUSE, 5) both match 5.
     */
    public boolean matchesTimestamp(long timestamp)
    {
        return this.timestamp == timestamp;
    }
}
