/*
 * Stand-in for Baidu RTC (com.baidu.rtc.BaiduRtcRoom), not served by the registry; the real SDK is native
 * and needs Baidu's RTC servers. This is a host-like room service with what the live room calls: a room is
 * created for an app id and token, login enters it locally (event 100, or 102 for a missing app id, room
 * name or user), the user list has this user as the only listener, and logout leaves (event 107). No other
 * member is on this device, so sent data reaches nobody and no data arrives. Delegate events come on the
 * main thread.
 */
package com.baidu.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;

public class BaiduRtcRoom {

    public interface BaiduRtcRoomDelegate {
        void onRoomEventUpdate(int code, long roomId, String msg);

        void onPeerConnectStateUpdate(int code);

        void onStreamInfoUpdate(String[] streamList);

        void onErrorInfoUpdate(int code);

        void onEngineStatisticsInfo(int info);

        void onRoomDataMessage(ByteBuffer data);
    }

    public static class UserList {
        public long[] Publishers;
        public long[] Listeners;

        public UserList(int publishers, int listeners) {
            Publishers = new long[publishers];
            Listeners = new long[listeners];
        }
    }

    private static final int EVENT_LOGIN_OK = 100;
    private static final int EVENT_LOGIN_FAILED = 102;
    private static final int EVENT_LEFT = 107;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String appId;
    private BaiduRtcRoomDelegate delegate;
    private RtcParameterSettings settings = RtcParameterSettings.getDefaultSettings();
    private String roomName;
    private long userId;
    private boolean inRoom;
    private boolean micMuted;
    private boolean destroyed;

    private BaiduRtcRoom(String appId) {
        this.appId = appId;
    }

    public static String version() {
        return "local-stand-in";
    }

    public static BaiduRtcRoom initWithAppID(Context context, String appId, String token) {
        return new BaiduRtcRoom(appId);
    }

    public void setBaiduRtcRoomDelegate(BaiduRtcRoomDelegate delegate) {
        this.delegate = delegate;
    }

    public void setParamSettings(RtcParameterSettings settings, RtcParameterSettings.RtcParamSettingType type) {
        if (settings != null) {
            this.settings = settings.copy();
        }
    }

    /** @return whether the login was started; its outcome comes as a room event */
    public boolean loginRtcRoomWithRoomName(String roomName, long userId, String displayName) {
        if (destroyed) {
            return false;
        }
        if (isEmpty(appId) || isEmpty(roomName) || userId <= 0) {
            roomEvent(EVENT_LOGIN_FAILED, 0, "login failed");
            return true;
        }
        this.roomName = roomName;
        this.userId = userId;
        this.inRoom = true;
        roomEvent(EVENT_LOGIN_OK, roomId(), "login ok");
        return true;
    }

    public boolean logoutRtcRoom() {
        if (!inRoom) {
            return false;
        }
        inRoom = false;
        roomEvent(EVENT_LEFT, roomId(), "left room");
        return true;
    }

    public void destroy() {
        inRoom = false;
        destroyed = true;
        delegate = null;
    }

    public void muteMicphone(boolean mute) {
        micMuted = mute;
    }

    /** Data goes to the other members of the room; there are none here, so it is dropped. */
    public void sendData(ByteBuffer data) {
        if (!inRoom || !settings.HasData || data == null) {
            return;
        }
        data.position(data.limit());
    }

    public UserList queryUserListOfRoom() {
        if (!inRoom) {
            return new UserList(0, 0);
        }
        UserList list = new UserList(0, 1);
        list.Listeners[0] = userId;
        return list;
    }

    private long roomId() {
        return roomName == null ? 0 : roomName.hashCode() & 0xffffffffL;
    }

    private void roomEvent(final int code, final long room, final String msg) {
        final BaiduRtcRoomDelegate d = delegate;
        if (d != null) {
            mainHandler.post(() -> d.onRoomEventUpdate(code, room, msg));
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
