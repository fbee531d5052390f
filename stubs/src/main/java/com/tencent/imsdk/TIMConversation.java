/* Stand-in for Tencent IM (com.tencent.imsdk), whose served aar runs everything in native code: see TIMManager. */
package com.tencent.imsdk;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer == null ? "" : peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * Sends through the local session: it needs a login, and a group needs to have been joined. The
     * message is stamped with the sender and handed back as sent; a group message then reaches the
     * group's members on this device (this session). No other member is on this device.
     */
    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callback) {
        TIMManager manager = TIMManager.getInstance();
        if (msg == null || msg.getElementCount() == 0) {
            manager.post(callback, TIMManager.ERR_INVALID_PARAMETERS, "empty message", null);
        } else if (!manager.isLoggedIn()) {
            manager.post(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in", null);
        } else if (type == TIMConversationType.Group && !TIMGroupManager.getInstance().isMember(peer)) {
            manager.post(callback, TIMGroupManager.ERR_NOT_MEMBER, "not a member of group " + peer, null);
        } else {
            msg.stamp(manager.getLoginUser(), TIMFriendshipManager.getInstance().getNickname(), this);
            manager.post(callback, 0, null, msg);
            // Only group messages arrive anywhere; Tencent IM also carries a C2C message to its
            // peer.
            if (type == TIMConversationType.Group) {
                manager.deliver(msg);
            }
        }
    }
}
