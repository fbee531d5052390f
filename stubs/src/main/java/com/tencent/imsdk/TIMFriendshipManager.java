/* Stand-in for Tencent IM (com.tencent.imsdk), whose served aar runs everything in native code: see TIMManager. */
package com.tencent.imsdk;

import java.util.HashMap;

public class TIMFriendshipManager {
    private static final TIMFriendshipManager INSTANCE = new TIMFriendshipManager();

    private volatile String nickname = "";

    public static TIMFriendshipManager getInstance() {
        return INSTANCE;
    }

    /** Keeps the nickname of the logged-in user; sent messages carry it. */
    public void modifySelfProfile(HashMap<String, Object> profile, TIMCallBack callback) {
        TIMManager manager = TIMManager.getInstance();
        if (!manager.isLoggedIn()) {
            manager.post(callback, TIMManager.ERR_NOT_LOGGED_IN, "not logged in");
            return;
        }
        // Keeps only the nickname; Tencent IM stores all profile fields.
        if (profile != null && profile.containsKey(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK)) {
            Object nick = profile.get(TIMUserProfile.TIM_PROFILE_TYPE_KEY_NICK);
            nickname = nick == null ? "" : String.valueOf(nick);
        }
        manager.post(callback, 0, null);
    }

    String getNickname() {
        return nickname;
    }
}
