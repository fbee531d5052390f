/*
 * Stand-in for Tencent IM (com.tencent.imsdk). The registry serves imsdk 5.1.62, but every message and
 * session call there runs in libImSDK.so (loaded at class-init of its log class) and talks to Tencent's
 * servers, neither of which exists on this host. This is a host-like local IM service with the members the
 * app's IM wrapper (com.pelbelor.tim) calls: a session (init, login, logout), groups joined by this user,
 * and sending, which checks the session and stamps the message; a group message reaches the group's members
 * here, this session too (a live room's chat shows only what arrives at the listeners). No other user is on
 * this device: what another member of a group (such as the live's teacher, played by a test) sends
 * reaches this session through deliverGroupMessage. Callbacks come on the main thread, as the SDK's do.
 */
package com.tencent.imsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TIMManager {
    static final int ERR_NOT_INITIALIZED = 6013;
    static final int ERR_NOT_LOGGED_IN = 6014;
    static final int ERR_INVALID_PARAMETERS = 6017;

    private static final TIMManager INSTANCE = new TIMManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> messageListeners = new CopyOnWriteArrayList<>();
    private TIMSdkConfig sdkConfig;
    private TIMUserConfig userConfig;
    private String loginUser;

    private TIMManager() {
    }

    public static TIMManager getInstance() {
        return INSTANCE;
    }

    /** @return false for a missing context or config, or an app id that is not positive */
    public boolean init(Context context, TIMSdkConfig config) {
        if (context == null || config == null || config.getSdkAppId() <= 0) {
            return false;
        }
        sdkConfig = config;
        return true;
    }

    public void setUserConfig(TIMUserConfig config) {
        this.userConfig = config;
    }

    public void addMessageListener(TIMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void login(String identifier, String userSig, TIMCallBack callback) {
        if (sdkConfig == null) {
            post(callback, ERR_NOT_INITIALIZED, "sdk not initialized");
            return;
        }
        // Any non-empty userSig passes here; Tencent IM verifies it on its servers.
        if (identifier == null || identifier.isEmpty() || userSig == null || userSig.isEmpty()) {
            post(callback, ERR_INVALID_PARAMETERS, "identifier or userSig is empty");
            return;
        }
        loginUser = identifier;
        post(callback, 0, null);
        if (userConfig != null && userConfig.getConnectionListener() != null) {
            final TIMConnListener connListener = userConfig.getConnectionListener();
            mainHandler.post(connListener::onConnected);
        }
    }

    public void logout(TIMCallBack callback) {
        if (loginUser == null) {
            post(callback, ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        loginUser = null;
        TIMGroupManager.getInstance().leaveAll();
        post(callback, 0, null);
    }

    /**
     * A message that another member of the group sent: stamped with its sender and handed to the
     * message listeners on the main thread, if this session is in that group.
     */
    public void deliverGroupMessage(String groupId, String sender, TIMMessage msg) {
        if (!isLoggedIn() || !TIMGroupManager.getInstance().isMember(groupId)) {
            return;
        }
        msg.stamp(sender, sender, new TIMConversation(TIMConversationType.Group, groupId));
        deliver(msg);
    }

    /** Hands a group message to this session's message listeners on the main thread. */
    void deliver(final TIMMessage msg) {
        mainHandler.post(() -> {
            for (TIMMessageListener listener : messageListeners) {
                if (listener.onNewMessages(java.util.Collections.singletonList(msg))) {
                    return;
                }
            }
        });
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    boolean isLoggedIn() {
        return loginUser != null;
    }

    String getLoginUser() {
        return loginUser;
    }

    void post(final TIMCallBack callback, final int code, final String desc) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (code == 0) {
                callback.onSuccess();
            } else {
                callback.onError(code, desc);
            }
        });
    }

    <T> void post(final TIMValueCallBack<T> callback, final int code, final String desc, final T value) {
        if (callback == null) {
            return;
        }
        mainHandler.post(() -> {
            if (code == 0) {
                callback.onSuccess(value);
            } else {
                callback.onError(code, desc);
            }
        });
    }
}
