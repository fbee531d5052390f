package com.baidu.cloud.rtmpsocket;

public interface BidirectRtmpEventListener {
    /**
     * @brief called when call received.
     * @param targetRtmpUrl : the url of user which calling me.
     */
    public void onCallSignal(String targetUserId, String targetRtmpUrl);

    /**
     * @brief called when cancel received.
     * @param targetRtmpUrl : the url cancel the call.
     */
    public void onCancelSignal(String targetUserId, String targetRtmpUrl);

    /**
     * @brief called when ack received.
     * @param targetRtmpUrl : the connection is ready between myself and remote url.
     */
    public void onAckSignal(String targetUserId, String targetRtmpUrl);

    /**
     * @brief called when kick received.
     * @param targetRtmpUrl : remote user who in the stream.
     */
    public void onKickSignal(String targetUserId, String targetRtmpUrl);

    /**
     * @brief called when responce call received.
     * @param targetRtmpUrl : remote user who responsed you.
     * @param responseCode : event code.
     */
    public void onResponseSignal(String targetUserId, String targetRtmpUrl, int responseCode);

    /**
     * @brief called when bye received.
     * @param targetRtmpUrl : remote user who bye to you in the stream.
     */
    public void onByeSignal(String targetUserId, String targetRtmpUrl);

    /**
     * @brief called when ping received.
     * @param targetRtmpUrl: remote user who send a ping signal to you.
     */
    public void onPingSignal(String targetUserId, String targetRtmpUrl, String extJson);

    /**
     * @brief called when info received.
     * @param targetRtmpUrl : remote user who send an info signal to you.
     */
    public void onInfoSignal(String targetUserId, String targetRtmpUrl, String extJson);

    /**
     * @brief called when session connected.
     */
    public void onSessionConnected();

    /**
     * @brief error codes passed to onSessionError.
     */
    public static final int ErrorCodeConnectToServerFailed = -1;
    /**
     * These codes are negative so they stay apart from the positive call response codes below.
     * onSessionError may also receive a raw native error value, so a listener can see codes
     * outside this list.
     */
    public static final int ErrorCodePulishStreamFailed = -2;
    public static final int ErrorCodeDisconnectFromServerFailed = -3;
    public static final int ErrorCodeUnknownStreamingError = -6;
    public static final int ErrorCodeWeakConnection = -7;
    public static final int ErrorCodeServerNetworkError = -8;
    public static final int ErrorCodeLocalNetworkError = -9;
    public static final int ErrorCodeLicenseInvalid = -10;

    /**
     * @brief called when session error occurs.
     * @param errorCode : code describing the error type.
     */
    public void onSessionError(final int errorCode);

    /**
     * These are the values passed as responseCode to onResponseSignal. They come from the received
     * message's response code, so a listener should allow for values outside this set.
     */
    public static final int CallResponseCodeRINGING   = 201;
    public static final int CallResponseCodeOK        = 200;
    public static final int CallResponseCodeDENIED    = 400;
    public static final int CallResponseCodeOFFLINE   = 401;
    public static final int CallResponseCodeTIMEOUT   = 300;
}
