package com.pelbelor.qiaokao.aphone.common.config;

/**
 * The app's keys with QQ, WeChat and DingTalk for sharing and sign-in. They are issued by those
 * platforms to the app's publisher and are not part of the sources: placeholders here.
 */
public class ThirdPartyKeys {
    /**
     * Each value has to be replaced with the key that platform issued before sharing or sign-in
     * with it can work.
     */
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
    public static final String ALT_APP_KEY = "YOUR_DINGTALK_APP_KEY";
}
