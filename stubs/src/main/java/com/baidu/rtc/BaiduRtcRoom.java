/*
 * Stand-in for Baidu RTC (com.baidu.rtc.BaiduRtcRoom), not served by the registry; the real SDK is native
 * and needs Baidu's RTC servers. This is a host-like room service with what the live room calls: a room is
 * created for an app id and token, login enters it locally (event 100, or 102 for a missing app id, room
 * name or user), the user list holds the room's members in this process (those that send data or audio
 * as publishers), and logout leaves (event 107). Data sent by a member (such as a live's teacher, played
 * by a test with a room of its own) reaches the other members of the same room name that subscribe.
 * Delegate events come on the main thread.
 */
package com.baidu.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /** The rooms of this process by name, each with its logged-in members. */
    private static final Map<String, List<BaiduRtcRoom>> ROOMS = new ConcurrentHashMap<>();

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

    /**
     * A fixed string in this stub, not the SDK's version.
     */
    public static String version() {
        return "local-stand-in";
    }

    /**
     * Context and token are ignored in this stub; the SDK authenticates the room with them.
     */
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
        ROOMS.computeIfAbsent(roomName, name -> new CopyOnWriteArrayList<>()).add(this);
        roomEvent(EVENT_LOGIN_OK, roomId(), "login ok");
        return true;
    }

    public boolean logoutRtcRoom() {
        if (!inRoom) {
            return false;
        }
        leave();
        roomEvent(EVENT_LEFT, roomId(), "left room");
        return true;
    }

    public void destroy() {
        leave();
        destroyed = true;
        delegate = null;
    }

    /**
     * This stub only records the flag and captures no microphone audio.
     */
    public void muteMicphone(boolean mute) {
        micMuted = mute;
    }

    /** Data goes to the other members of the room that subscribe, each getting its own copy. */
    public void sendData(ByteBuffer data) {
        if (!inRoom || !settings.HasData || data == null) {
            return;
        }
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        for (BaiduRtcRoom member : members()) {
            final BaiduRtcRoomDelegate d = member.delegate;
            if (member != this && member.settings.AutoSubScribe && d != null) {
                mainHandler.post(() -> d.onRoomDataMessage(ByteBuffer.wrap(bytes.clone())));
            }
        }
    }

    public UserList queryUserListOfRoom() {
        if (!inRoom) {
            return new UserList(0, 0);
        }
        List<BaiduRtcRoom> members = new ArrayList<>(members());
        int publishers = 0;
        for (BaiduRtcRoom member : members) {
            publishers += member.publishes() ? 1 : 0;
        }
        UserList list = new UserList(publishers, members.size() - publishers);
        int p = 0;
        int l = 0;
        for (BaiduRtcRoom member : members) {
            if (member.publishes()) {
                list.Publishers[p++] = member.userId;
            } else {
                list.Listeners[l++] = member.userId;
            }
        }
        return list;
    }

    private boolean publishes() {
        return settings.HasAudio || settings.HasData;
    }

    private List<BaiduRtcRoom> members() {
        List<BaiduRtcRoom> members = roomName == null ? null : ROOMS.get(roomName);
        return members == null ? new CopyOnWriteArrayList<>() : members;
    }

    private void leave() {
        inRoom = false;
        members().remove(this);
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
