/*
 * Holds the live screen and its live entity and starts an IM login from the constructor using the
 * entity's IM token and the current user's id. The remaining methods have empty bodies.
 */
package com.pelbelor.qiaokao.aphone.live.viewmodel;

import com.pelbelor.livelib.data.LiveGlobalData;
import com.pelbelor.livelib.entity.LiveConfig;
import com.pelbelor.livelib.entity.LiveMsgType;
import com.pelbelor.qiaokao.aphone.home.entity.rsp.RspLiveEntity;
import com.pelbelor.qiaokao.aphone.live.activity.LiveBDActivity;

public class LiveImController {
    /**
     * Masking with 0xffff keeps the low 16 bits of the class hash, so the key lies in 0 to 65535.
     */
    public static final int typeKey = LiveImController.class.hashCode() & 0xffff;

    private LiveBDActivity activity;
    private RspLiveEntity liveEntity;

    public LiveImController(LiveBDActivity activity, RspLiveEntity liveEntity) {
        this.activity = activity;
        this.liveEntity = liveEntity;
        // Needs a non-null liveEntity and a non-null user info from LiveGlobalData, since both are
        // dereferenced here.
        loginIm(liveEntity.im_token, String.valueOf(LiveGlobalData.getUserInfo().getUserId()));
    }

    private void loginIm(String token, String username) {

    }


    public void start() {

    }

    public void applyConfig(LiveConfig config) {

    }

    public void handleMessageType(LiveMsgType type) {

    }

    public void sendMessage(LiveMsgType actionType, String content) {

    }

    public void release() {

    }
}
