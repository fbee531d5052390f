/*
 * Static wrapper over the IM SDK that holds one event callback, shared by every operation and
 * listener. init must run first: it parses the app key, initialises the SDK and installs the
 * connection and message listeners, which forward to the callback. login refuses to run if init
 * failed. The other calls each pass an SDK callback that logs failures and may report to the same
 * event callback. The listeners read the static field at event time, so a later init redirects
 * them.
 */
package com.pelbelor.tim.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.pelbelor.tim.listener.ImEventCallback;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMUserProfile;
import com.tencent.imsdk.TIMValueCallBack;

import java.util.HashMap;

/**
 * One IM session over Tencent IM: init with the app id, login, nickname, join and quit the room group,
 * send texts. Results and incoming messages go to the {@link ImEventCallback} given to init.
 */
public class ImManager {

    /**
     * Starts as the log-only default, so calls made before init never reach a null callback.
     */
    private static ImEventCallback callback = new ImEventCallback();
    /**
     * Only login checks this; the group, nickname, send and logout calls go to the SDK whatever
     * its value.
     */
    private static boolean inited;

    /**
     * @param appKey   Tencent IM SdkAppID (digits)
     * @param logPrint whether the SDK prints its own log
     */
    public static void init(Context context, String appKey, boolean logPrint, ImEventCallback eventCallback) {
        // Set before any check, so even a failed init replaces the callback, and that callback
        // then receives login's "not initialized" report.
        callback = eventCallback != null ? eventCallback : new ImEventCallback();
        int appId;
        try {
            // A null key becomes an empty string, so parseInt throws and it is handled like a
            // non-numeric key. Surrounding whitespace is trimmed, so " 123 " parses as 123.
            appId = Integer.parseInt(appKey == null ? "" : appKey.trim());
        } catch (NumberFormatException e) {
            ImLog.logError("invalid IM app key: " + appKey);
            inited = false;
            return;
        }
        TIMManager manager = TIMManager.getInstance();
        // The SDK reports success as a boolean; inited mirrors it so login can refuse early.
        inited = manager.init(context, new TIMSdkConfig(appId).enableLogPrint(logPrint));
        if (!inited) {
            ImLog.logError("IM init failed, app id " + appId);
            return;
        }
        // The user config is set only after a successful init. A Wi-Fi network that needs
        // authentication is reported as disconnected, the same as a real drop.
        manager.setUserConfig(new TIMUserConfig().setConnectionListener(new TIMConnListener() {
            @Override
            public void onConnected() {
                callback.onConnectionChanged(true);
            }

            @Override
            public void onDisconnected(int code, String desc) {
                callback.onConnectionChanged(false);
            }

            @Override
            public void onWifiNeedAuth(String name) {
                callback.onConnectionChanged(false);
            }
        }));
        // Each message in a batch is routed by its conversation type: group conversations go to
        // onGroupMessage, and anything else, including a missing conversation, goes to
        // onC2cMessage.
        manager.addMessageListener(msgs -> {
            for (TIMMessage msg : msgs) {
                if (msg.getConversation() != null
                        && msg.getConversation().getType() == TIMConversationType.Group) {
                    callback.onGroupMessage(msg);
                } else {
                    callback.onC2cMessage(msg);
                }
            }
            return false;
        });
    }

    public static void login(String account, String token) {
        if (!inited) {
            // Reported through the same callback as a real login failure, with a fixed message in
            // place of the SDK description.
            callback.onLoginStatus(false, "IM is not initialized");
            return;
        }
        TIMManager.getInstance().login(account, token, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ImLog.logError("login failed " + code + ": " + desc);
                callback.onLoginStatus(false, desc);
            }

            @Override
            public void onSuccess() {
                callback.onLoginStatus(true, null);
            }
        });
    }

    public static void updateNickName(String nickName) {
        if (TextUtils.isEmpty(nickName)) {
            return;
        }
        // The profile map holds only the nickname key, so no other profile field is sent. An empty
        // name returns early and sends nothing.
        HashMap<String, Object> profile = new HashMap<>();
        profile.put(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK, nickName);
        TIMFriendshipManager.getInstance().modifySelfProfile(profile, logOnError("update nickname"));
    }

    public static void joinGroup(final String groupId) {
        // Joins with an empty application note. Both outcomes reach onJoinGroupResult with the
        // group id, so a caller can match replies when it has joined several groups.
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ImLog.logError("join group " + groupId + " failed " + code + ": " + desc);
                callback.onJoinGroupResult(groupId, false);
            }

            @Override
            public void onSuccess() {
                callback.onJoinGroupResult(groupId, true);
            }
        });
    }

    public static void quitGroup(String groupId) {
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        // Quitting reports nothing to the event callback; only a failure is logged.
        TIMGroupManager.getInstance().quitGroup(groupId, logOnError("quit group " + groupId));
    }

    public static void logout() {
        TIMManager.getInstance().logout(new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ImLog.logError("logout failed " + code + ": " + desc);
            }

            @Override
            public void onSuccess() {
                // A successful logout arrives as onLoginStatus(false, null), so a listener sees it
                // as a false login status with no error message.
                callback.onLoginStatus(false, null);
            }
        });
    }

    /**
     * Builds a message with a single text element and sends it on the conversation chosen by type
     * and peer, for example Group with a group id.
     */
    public static void sendTextMessage(TIMConversationType type, String peer, String text) {
        final TIMMessage msg = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        msg.addElement(elem);
        TIMConversation conversation = TIMManager.getInstance().getConversation(type, peer);
        conversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                ImLog.logError("send failed " + code + ": " + desc);
                // On failure the message built here is passed back; on success the SDK's returned
                // message is passed instead, with error code 0.
                callback.onSendMessageResult(false, code, msg);
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                callback.onSendMessageResult(true, 0, sent);
            }
        });
    }

    /**
     * Callback for operations whose success is ignored: failures are logged with the action name,
     * and nothing reaches the event callback.
     */
    private static TIMCallBack logOnError(final String what) {
        return new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                ImLog.logError(what + " failed " + code + ": " + desc);
            }

            @Override
            public void onSuccess() {
            }
        };
    }
}
