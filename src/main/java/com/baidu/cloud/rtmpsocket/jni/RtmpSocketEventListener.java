/*
 * Declares the callback through which the RTMP socket reports native events: event types 0 to 7,
 * negative error codes, and one method that takes a type, a code and message strings.
 */
package com.baidu.cloud.rtmpsocket.jni;

public interface RtmpSocketEventListener {
    public final static int RTMPSocketEventOnError  = 0;
    public final static int RTMPSocketEventOnLCS = 1;
    public final static int RTMPSocketEventOnCuePoint  = 2;
    public final static int RTMPSocketEventOnInited  = 3;
    public final static int RTMPSocketEventOnConnected  = 4;
    public final static int RTMPSocketEventOnPublished  = 5;
    public final static int RTMPSocketEventOnDisconnected  = 6;
    public final static int RTMPSocketEventUnknown  = 7;

    public final static int RTMPErrorCodeConnectToServerFailed  = -1;
    public final static int RTMPErrorCodePulishStreamFailed  = -2;
    public final static int RTMPErrorCodeDisconnectFromServerFailed  = -3;

    public final static int RTMPErrorCodeUnknownStreamingError  = -6;
    public final static int RTMPErrorCodeWeakConnection  = -7;
    public final static int RTMPErrorCodeServerNetworkError  = -8;
    public final static int RTMPErrorCodeLocalNetworkError = -9;
    public final static int RTMPErrorCodeLicenseInvalid = -10;

    /**
     * RtmpSocketJNI calls this from a pool of three threads, so calls can arrive out of order;
     * when its licence check failed, type holds RTMPErrorCodeLicenseInvalid (-10) rather than an
     * event constant.
     */
    void onRtmpSocketEvent(int type, int code, String[] msg);
}
