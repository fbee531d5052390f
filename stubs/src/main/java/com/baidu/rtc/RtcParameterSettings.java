/* Stand-in for Baidu RTC (com.baidu.rtc), a native, server-backed SDK the registry does not serve: see BaiduRtcRoom. */
package com.baidu.rtc;

public class RtcParameterSettings {

    public enum RtcParamSettingType {
        RTC_PARAM_SETTINGS_ALL
    }

    public boolean HasAudio = true;
    public boolean HasVideo = true;
    public boolean HasData;
    public boolean AutoPublish = true;
    public boolean AutoSubScribe = true;
    public int ConnectionTimeoutMs = 5000;
    public int ReadTimeoutMs = 5000;

    public static RtcParameterSettings getDefaultSettings() {
        return new RtcParameterSettings();
    }

    RtcParameterSettings copy() {
        RtcParameterSettings s = new RtcParameterSettings();
        s.HasAudio = HasAudio;
        s.HasVideo = HasVideo;
        s.HasData = HasData;
        s.AutoPublish = AutoPublish;
        s.AutoSubScribe = AutoSubScribe;
        s.ConnectionTimeoutMs = ConnectionTimeoutMs;
        s.ReadTimeoutMs = ReadTimeoutMs;
        return s;
    }
}
