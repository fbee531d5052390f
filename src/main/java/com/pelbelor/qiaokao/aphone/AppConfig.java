/*
 * Build-time constants: a release build with debug off but logging on, the app id and channel, and
 * version code 3030 (also kept as text) with name 3.0.3.
 */
package com.pelbelor.qiaokao.aphone;

public final class AppConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.pelbelor.hbqk.aphone";
    public static final String BUILD_TYPE = "release";
    public static final String CHANNEL = "hbqkgf";
    public static final int VERSION_CODE = 3030;
    public static final String VERSION_NAME = "3.0.3";
    public static final boolean LOG_ENABLED = true;
    public static final String CHANNEL_SCOPE = "all";
    public static final String VERSION_CODE_TEXT = "3030";
}
