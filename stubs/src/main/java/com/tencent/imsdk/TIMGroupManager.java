/* Stand-in for Tencent IM (com.tencent.imsdk), whose served aar runs everything in native code: see TIMManager. */
package com.tencent.imsdk;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TIMGroupManager {
    static final int ERR_NOT_MEMBER = 10007;
    private static final TIMGroupManager INSTANCE = new TIMGroupManager();

    private final Set<String> joinedGroups = new CopyOnWriteArraySet<>();

    public static TIMGroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * Any non-empty id counts as joined at once, with no check that the group exists; the SDK asks
     * Tencent's servers, which can refuse.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callback) {
        TIMManager manager = TIMManager.getInstance();
        if (!manager.isLoggedIn()) {
            manager.post(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (groupId == null || groupId.isEmpty()) {
            manager.post(callback, TIMManager.ERR_INVALID_PARAMETERS, "group id is empty");
        } else {
            joinedGroups.add(groupId);
            manager.post(callback, 0, null);
        }
    }

    public void quitGroup(String groupId, TIMCallBack callback) {
        TIMManager manager = TIMManager.getInstance();
        if (!manager.isLoggedIn()) {
            manager.post(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
        } else if (groupId == null || !joinedGroups.remove(groupId)) {
            manager.post(callback, ERR_NOT_MEMBER, "not a member of group " + groupId);
        } else {
            manager.post(callback, 0, null);
        }
    }

    boolean isMember(String groupId) {
        return joinedGroups.contains(groupId);
    }

    void leaveAll() {
        joinedGroups.clear();
    }
}
