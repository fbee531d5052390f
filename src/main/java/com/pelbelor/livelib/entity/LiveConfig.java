/*
 * Mutable holder of one live session's settings: live id, room name, speaker flag, server time
 * with its elapsed-realtime reference, own RTC token and an object key.
 */
package com.pelbelor.livelib.entity;

public class LiveConfig {

    /**
     * 直播ID
     */
    public long liveId;

    /**
     * 当前房间号
     */
    public String roomName;


    /**
     * 是否是老师，特殊用户
     */
    public boolean isSpeaker;


    /**
     * 当前服务器时间
     */
    public long serverTime;


    /**
     * 从开机到现在的毫秒数
     */
    public long elapsedRealtime;

    /**
     * 当前用户的rtc token，（自己使用）
     */
    public String rtcToken;

    public String objKey;
}
