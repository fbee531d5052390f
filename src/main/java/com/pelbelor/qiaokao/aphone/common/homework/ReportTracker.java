/*
 * Static report hooks that callers use to prepare a report, log an event by key with a report flag
 * and three extra values, and finish the report.
 */
package com.pelbelor.qiaokao.aphone.common.homework;

public class ReportTracker {

    public static void prepareReport() {
    }

    public static void logEvent(String eventKey, boolean enableReport, String extra1, String extra2, int extra3) {
    }

    public static void finishReport() {
    }
}
