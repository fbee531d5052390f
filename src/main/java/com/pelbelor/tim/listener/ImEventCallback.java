package com.pelbelor.tim.listener;

import com.pelbelor.tim.sdk.core.ImLog;
import com.tencent.imsdk.TIMMessage;

/**
 * Events of the IM session; override the ones needed. The defaults only log.
 */
public class ImEventCallback {

    /** A one-to-one message arrived. */
    public void onC2cMessage(TIMMessage message) {
        // Every default logs through ImLog, so nothing appears unless ImLog is enabled.
        ImLog.logError("c2c message from " + message.getSender());
    }

    /** A group message arrived. */
    public void onGroupMessage(TIMMessage message) {
        ImLog.logError("group message from " + message.getSender());
    }

    /** Login finished (isLogin true) or failed, or the user was logged out (isLogin false). */
    public void onLoginStatus(boolean isLogin, String errMsg) {
        ImLog.logError("login status " + isLogin + (errMsg == null ? "" : ": " + errMsg));
    }

    /**
     * isConnect is false also when the Wi-Fi network needs authentication.
     */
    public void onConnectionChanged(boolean isConnect) {
        ImLog.logError("connected " + isConnect);
    }

    /**
     * isJoin is false when the application to join failed.
     */
    public void onJoinGroupResult(String groupId, boolean isJoin) {
        ImLog.logError("join group " + groupId + ": " + isJoin);
    }

    /** Result of a send; errorCode is 0 on success. */
    public void onSendMessageResult(boolean succeed, int errorCode, TIMMessage msg) {
        ImLog.logError("send message: " + succeed + " (" + errorCode + ")");
    }
}
