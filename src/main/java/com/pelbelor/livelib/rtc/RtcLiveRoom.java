/*
 * Runs a live classroom over a Baidu RTC room that carries audio plus whiteboard data produced and
 * consumed by a BezierStreamer. bind creates the streamer and has the ReplayLoader superclass load
 * data asynchronously with joinRoom as the follow-up action, which logs in to the room. Room
 * status events are posted to the view's thread; on successful login a speaker starts publishing
 * streamer output as room data, while a listener waits two seconds and loads from just before the
 * streamer's next offset. Stroke, page, scroll and visibility callbacks are written into the
 * streamer, and data messages from the room are fed back into it. Audio routing follows Bluetooth
 * and wired headset state, and onStart tears the room down, clears the connected flag and
 * unregisters the headset receiver.
 */
package com.pelbelor.livelib.rtc;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.baidu.rtc.BaiduRtcRoom;
import com.baidu.rtc.RtcParameterSettings;
import com.pelbelor.livelib.b.LiveEventListener;
import com.pelbelor.livelib.data.LiveGlobalData;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.replay.ReplayLoader;
import com.pelbelor.livelib.stream.BezierStreamer;
import com.pelbelor.livelib.util.LiveLogger;
import com.pelbelor.livelib.view.LiveRecordPlayView;
import com.pelbelor.livelib.view2.BezierPointCallback;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Locale;

/**
 * RTC直播课室
 */
public class RtcLiveRoom extends ReplayLoader {
    /**
     * Passed to initWithAppID together with config.rtcToken on each login.
     */
    private static final String APP_ID = "YOUR_BRTC_APP_ID";
    /**
     * Set from the login call's return value; it blocks a second login and is cleared in onStart
     * so a later bind can log in again.
     */
    private boolean connected;
    private BaiduRtcRoom rtcRoom;
    private BezierStreamer streamPlayer;
    /**
     * This and the next two fields keep values set through callbacks so initStreamPlayer can
     * reapply them to a streamer created afterwards.
     */
    private BezierStreamer.TimeListener streamCallback;
    private long sessionId;
    private int streamType;
    private BroadcastReceiver headsetReceiver;
    /**
     * Weakly held host; every use checks it for null or for not being an Activity, except
     * loginRtcRoom, which casts it directly.
     */
    private WeakReference<BezierPointCallback> hostRef;
    /**
     * Held in a field so requestAudioFocus and abandonAudioFocus pass the same listener instance
     * to AudioManager.
     */
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = focusChange -> onAudioFocusChanged(focusChange);

    public RtcLiveRoom(WeakReference<BezierPointCallback> hostRef) {
        this.hostRef = hostRef;
    }


    @Override
    public void bind(LiveRecordPlayView playView, LiveConfig config) {
        super.bind(playView, config);

        // The streamer is built from the parameter before the async load, so joinRoom and the
        // stroke callbacks find it ready.
        initStreamPlayer(config.objKey);

        this.config = config;
        this.playView = playView;

        registerHeadsetReceiver();
        // joinRoom is handed to loadAsync as the action to run, so the room login is driven by the
        // loader rather than directly by bind.
        loadAsync(playView, this::joinRoom, config.objKey);
    }

    /**
     * 进入课室
     */
    private void joinRoom() {

        // isSpeaker decides whether this client publishes audio and data or only listens.
        loginRtcRoom(config.isSpeaker);
    }

    /**
     * 登录RTC课室
     *
     * @param isAnchor 是否是主播
     */
    private void loginRtcRoom(boolean isAnchor) {

        LiveLogger.log("ThreadName=" + Thread.currentThread().getName());
        // Returns early if already logged in, so repeated load completions don't open a second
        // room.
        if (connected) {
            return;
        }
        // With no host, no room is created; rtcRoom stays null and every method that touches it
        // does nothing.
        BezierPointCallback host = hostRef.get();
        if (null == host) {
            return;
        }
        LiveLogger.log("BaiduRTC(BRTC) SDK version is: " + BaiduRtcRoom.version());

        // The host must be an Activity at this point; the audio helpers instead just skip
        // non-Activity hosts.
        rtcRoom = BaiduRtcRoom.initWithAppID((Activity) host, APP_ID, config.rtcToken);

        // Registered before login so the login's status events reach onRoomEvent.
        rtcRoom.setBaiduRtcRoomDelegate(new RtcDelegate());

        // Only the anchor sends audio and data; everyone auto-subscribes, video is off, and
        // connect and read time out after 3000 ms.
        RtcParameterSettings dataSettings = RtcParameterSettings.getDefaultSettings();
        dataSettings.HasData = isAnchor;
        dataSettings.HasVideo = false;
        dataSettings.AutoSubScribe = true;
        dataSettings.AutoPublish = true;
        dataSettings.HasAudio = isAnchor;
        dataSettings.ConnectionTimeoutMs = 3000;
        dataSettings.ReadTimeoutMs = 3000;

        rtcRoom.setParamSettings(dataSettings, RtcParameterSettings.RtcParamSettingType.RTC_PARAM_SETTINGS_ALL);
        // 进入流模式后，我们此选项也默认设置为自动订阅所有的音视频流
        long user = LiveGlobalData.getUserInfo().getUserId();
        String appCxt = LiveGlobalData.getUserInfo().getUserName();
        // This records only the login call's result; the room's own success or failure arrives
        // later as event 100, 101 or 102.
        connected = rtcRoom.loginRtcRoomWithRoomName(config.roomName, user, appCxt);
        LiveLogger.log("登陆rtc执行完毕,userId：%s；displayName：%s", user, appCxt);


    }


    @Override
    public void onStart() {
        super.onStart();
        if (null != streamPlayer) {
            // The streamer is stopped before the room is closed, so no more data is handed to
            // sendData during teardown.
            streamPlayer.stop();
        }

        if (rtcRoom != null) {
            // Logout errors are logged and swallowed; the finally block still destroys and drops
            // the room and fires callback.onStart, so each branch reports onStart exactly once.
            try {
                rtcRoom.logoutRtcRoom();
            } catch (Throwable t) {
                LiveLogger.log("logoutRtcRoom:" + t.getMessage());
                t.printStackTrace();
            } finally {
                if (rtcRoom != null) {
                    rtcRoom.destroy();
                    rtcRoom = null;
                }
                callback.onStart();
            }
        } else {
            callback.onStart();
        }

        connected = false;

        // Unregistering also switches SCO off and restores the normal audio mode.
        unregisterHeadsetReceiver();
    }


    @Override
    public void onEraserToggled(boolean isEraser) {
        if (rtcRoom != null) {
            // true mutes the microphone and false unmutes it.
            rtcRoom.muteMicphone(isEraser);
            LiveLogger.log("muteMicphone：" + isEraser);
        }
    }

    /**
     * Installed as the streamer's data listener in startPublishing; bytes are dropped once the
     * room has been torn down.
     */
    private void sendData(byte[] st) {

        if (rtcRoom != null) {
            rtcRoom.sendData(ByteBuffer.wrap(st));
        }
    }


    @Override
    public void onDrawStroke(int type, int x1, int y1, int x2, int y2, boolean startPath, float strokeLen, int color, boolean erase) {

        // The whiteboard callbacks from here to onScrollChanged do nothing before bind has created
        // the streamer.
        if (null != streamPlayer) {
            streamPlayer.writePoint(type, x1, y1, x2, y2, startPath, strokeLen, color, erase);
        }
    }

    @Override
    public void onVisibilityChanged(int userId, boolean visible) {

        if (null != streamPlayer) {
            streamPlayer.writeAnswerMode(userId, visible);
        }
    }

    @Override
    public void onPageUpdated(int page, boolean isEnd) {
        if (null != streamPlayer) {
            streamPlayer.writeQuestionMode(page, isEnd);
        }
    }

    @Override
    public void onScrollChanged(int x, int y) {
        if (null != streamPlayer) {
            streamPlayer.writeSwitchAction(x, y);
        }
    }


    @Override
    public void onToolChanged(BezierStreamer.TimeListener callback) {
        // Saved as well as applied, so a streamer created by a later bind gets the same listener.
        streamCallback = callback;
        if (null != streamPlayer) {
            streamPlayer.setTimeListener(callback);
        }
    }

    @Override
    public void onDestroy() {
        if (null != streamPlayer) {
            // Also invoked from startPublishing and runSessionCheck once the room is live.
            streamPlayer.drawCache();
        }
    }


    @Override
    public void onTimeChanged(long begin) {
        // Saved so initStreamPlayer can apply it to a new streamer; startDelayedPlayback reads
        // this offset back.
        sessionId = begin;
        if (null != streamPlayer) {
            streamPlayer.setNextOffset(begin);
        }
    }

    @Override
    public void onPageSelected(int type) {
        streamType = type;
        if (null != streamPlayer) {
            streamPlayer.setTimeOffset(type);
        }
    }

    @Override
    public void onReset() {

        if (rtcRoom != null && callback != null) {
            // Null results are replaced by empty arrays so logging and onSeek never see null; a
            // null list gives onSeek two empty arrays.
            BaiduRtcRoom.UserList userList = rtcRoom.queryUserListOfRoom();
            userList = userList == null ? new BaiduRtcRoom.UserList(0, 0) : userList;
            userList.Listeners = userList.Listeners == null ? new long[0] : userList.Listeners;
            userList.Publishers = userList.Publishers == null ? new long[0] : userList.Publishers;

            LiveLogger.log("queryUserListOfRoom查询到 主播：%s;观众：%s", Arrays.toString(userList.Publishers), Arrays.toString(userList.Listeners));
            callback.onSeek(userList.Publishers, userList.Listeners);
        }
    }

    /**
     * 创建笔迹流播放器，并应用已保存的监听与偏移
     */
    private void initStreamPlayer(String objKey) {
        // Reapplies the saved listener and both offsets, so values set before bind, or before a
        // rebind, carry over.
        streamPlayer = new BezierStreamer(hostRef.get(), objKey);
        streamPlayer.setTimeListener(streamCallback);
        streamPlayer.setNextOffset(sessionId);
        streamPlayer.setTimeOffset(streamType);
    }


    /**
     * Receives the room's callbacks; only room status events are moved to the view's thread, the
     * rest are handled where they arrive.
     */
    class RtcDelegate implements BaiduRtcRoom.BaiduRtcRoomDelegate {

        /**
         * rtc课室状态更新
         *
         * @param code rtc课室的状态码
         * @param room rtc课室的房间号
         * @param msg  响应信息
         */
        @Override
        public void onRoomEventUpdate(int code, long room, String msg) {

            if (null != playView) {
                // Posted to the view's thread because onRoomEvent touches the view and the
                // listener; events are dropped if no view is bound.
                playView.post(() -> RtcLiveRoom.this.onRoomEvent(code, room, msg));
            }
        }

        /**
         * 多媒体-媒体流创建状态通知
         *
         * @param code 多媒体-媒体流创建状态码
         */
        @Override
        public void onPeerConnectStateUpdate(int code) {
            LiveLogger.log("onPeerConnectStateUpdate is: " + code);


            // 2000 means the media stream is up, so audio is routed and focus requested; 2003
            // means it dropped, so the route is recomputed and focus released; other codes are
            // only logged.
            switch (code) {
                // 流创建
                case 2000:
                    updateAudioRoute();
                    requestAudioFocus();

                    LiveLogger.log("媒体流建立");
                    break;
                // 流发送成功
                case 2001:
                    LiveLogger.log("媒体发送成功");
                    break;
                // 流发送失败
                case 2002:
                    LiveLogger.log("媒体发送失败");
                    break;

                // 流断开
                case 2003:
                    LiveLogger.log("媒体断开");
                    updateAudioRoute();
                    abandonAudioFocus();
                    break;
                default:
                    LiveLogger.log("onPeerConnectStateUpdate is: " + code);
                    break;
            }

        }

        /**
         * 流信息更新
         *
         * @param streamList 流信息
         */
        @Override
        public void onStreamInfoUpdate(String[] streamList) {
            LiveLogger.log("onStreamInfoUpdate is:" + Arrays.toString(streamList));
        }

        @Override
        public void onErrorInfoUpdate(int code) {
            LiveLogger.log("onErrorInfoUpdate is:" + code);
        }

        @Override
        public void onEngineStatisticsInfo(int info) {
            LiveLogger.log("onEngineStatisticsInfo is:" + info);
        }

        /**
         * 收到其他用户发来的自定义消息
         *
         * @param by 自定义消息
         */
        @Override
        public void onRoomDataMessage(ByteBuffer by) {
            if (null != streamPlayer && null != by) {
                // Copies the remaining bytes out of the buffer, advancing its position, before
                // handing them to the streamer.
                byte[] st = new byte[by.remaining()];
                by.get(st);
                streamPlayer.receiveData(st);
            }
        }
    }


    /**
     * rtc课室的状态
     *
     * @param code Rtc课室的状态码
     * @param room 房间号
     * @param msg  响应消息
     */
    private void onRoomEvent(int code, long room, String msg) {

        // E.g. msg "ok", room 12 and code 100 give "ok【12】登录房间成功" once the case text is appended.
        String log = String.format(Locale.CHINA, "%s【%d】", msg, room);

        // An empty listener is installed through setCallback so the calls in the switch below have
        // a target.
        if (null == callback) {
            callback = new LiveEventListener() {
            };
            setCallback(callback);
        }
        switch (code) {
            case 100:
                log += "登录房间成功";


                // 真正直播开始
                LiveEventListener callback = this.callback;
                if (config.isSpeaker) {
                    playView.post(() -> startPublishing(callback));
                } else {
                    // Listeners wait 2000 ms before loading, while a speaker starts publishing on
                    // the next frame.
                    playView.postDelayed(() -> startDelayedPlayback(callback), 2000);
                }
                break;

            case 101:
                log += "登录房间超时";
                // 101 resets, 102 closes and 103 stops the listener; 104 and 105 pass msg and the
                // room number as a string; 106 and 107 are only logged.
                this.callback.onReset();
                break;

            case 102:
                log += "登录房间失败";
                this.callback.onClose();
                break;

            case 103:
                log += "掉线";
                this.callback.onStop();
                break;
            case 104:
                log += "进入房间";
                this.callback.onMessage(msg, String.valueOf(room));
                break;

            case 105:
                log += "正在离开房间";
                this.callback.onError(msg, String.valueOf(room));
                break;

            case 106:
                log += "渲染中";
                break;
            case 107:
                log += "已离开房间";
                break;
            default:
                log += "未知情况";
                break;
        }

        LiveLogger.log(log);
    }

    private void startPublishing(LiveEventListener playback) {
        // The data listener is set before start so the streamer's output goes into the room
        // through sendData.
        streamPlayer.setDataListener(this::sendData);
        streamPlayer.start();
        playView.post(this::onDestroy);
        playback.onOpen();
    }

    private void startDelayedPlayback(LiveEventListener playback) {
        // Loads from one before the streamer's next offset, e.g. 50 gives 49, and then runs
        // runSessionCheck.
        loadAsyncAt(playView, () -> runSessionCheck(playback), config.objKey, streamPlayer.getNextOffset() - 1);
    }

    private void runSessionCheck(LiveEventListener playback) {
        onDestroy();
        playback.onOpen();
    }

    /**
     * With a Bluetooth headset: SCO on, speaker off, communication mode. With a wired headset:
     * speaker off, communication mode. With neither: speaker on and normal mode.
     */
    private void updateAudioRoute() {

        BezierPointCallback host = hostRef.get();
        if (!(host instanceof Activity)) {
            return;
        }
        AudioManager audioManager = (AudioManager) ((Activity) host).getSystemService(Context.AUDIO_SERVICE);
        // 设置为VoIP通话模式
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // A missing Bluetooth adapter is treated as a disconnected headset.
        int health = defaultAdapter == null ? BluetoothHeadset.STATE_DISCONNECTED : defaultAdapter.getProfileConnectionState(BluetoothHeadset.HEADSET);
        // 蓝牙连接的时候
        boolean openSpeaker;

        // 与蓝牙设备进行通信

        if (BluetoothHeadset.STATE_CONNECTED == health) {
            LiveLogger.log("蓝牙设备已连接，声音内放，从蓝牙设备输出");
            //设置通话音频模式
            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            openSpeaker = false;
        } else {
            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            // 蓝牙断开连接时切换到外放
            if (audioManager.isWiredHeadsetOn()) {
                openSpeaker = false;
                LiveLogger.log("有线耳机已连接，声音内放，从耳机输出");
            } else {
                openSpeaker = true;
                LiveLogger.log("有线耳机未连接，声音外放");
            }
        }
        // 打开外放
        audioManager.setSpeakerphoneOn(openSpeaker);

        if (openSpeaker) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

    }


    private void unregisterHeadsetReceiver() {

        BezierPointCallback host = hostRef.get();
        if (!(host instanceof Activity)) {
            return;
        }
        // Unregistering a receiver that is not registered throws, which is caught here so the
        // audio reset below still runs.
        try {
            if (null != headsetReceiver) {
                ((Activity) host).unregisterReceiver(headsetReceiver);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Once the receiver goes, Bluetooth SCO is turned off and the audio mode returns to normal,
        // so no call routing outlives the room.
        AudioManager audioManager = (AudioManager) ((Activity) host).getSystemService(Context.AUDIO_SERVICE);
        audioManager.setBluetoothScoOn(false);
        audioManager.stopBluetoothSco();
        audioManager.setMode(AudioManager.MODE_NORMAL);
    }

    private void registerHeadsetReceiver() {
        BezierPointCallback host = hostRef.get();
        if (!(host instanceof Activity)) {
            return;
        }

        // Recomputes the route on each wired headset plug event and each Bluetooth headset
        // connection change.
        headsetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                updateAudioRoute();
            }
        };
        IntentFilter receiverFilter = new IntentFilter();
        receiverFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        receiverFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        ((Activity) host).registerReceiver(headsetReceiver, receiverFilter);
    }


    private void abandonAudioFocus() {
        BezierPointCallback host = hostRef.get();
        if (!(host instanceof Activity)) {
            return;
        }

        AudioManager manager = (AudioManager) ((Activity) host).getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            LiveLogger.log("Abandon audio focus");
            // Releases focus with the same listener instance used when requesting it.
            manager.abandonAudioFocus(audioFocusListener);
        }
    }

    private void requestAudioFocus() {
        BezierPointCallback host = hostRef.get();
        if (!(host instanceof Activity)) {
            return;
        }

        AudioManager manager = (AudioManager) ((Activity) host).getSystemService(Context.AUDIO_SERVICE);
        if (manager != null) {
            LiveLogger.log("Request audio focus");
            // Asks for lasting focus on the music stream; a refusal is only logged and the session
            // carries on.
            int result = manager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                LiveLogger.log("request audio focus fail. " + result);
            }
        }
    }

    // 音频焦点变化目前不做处理
    private static void onAudioFocusChanged(int focusChange) {
        // Every focus change falls through to a break, so focus loss does not pause or mute
        // anything.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            default:
                break;
        }
    }
}
