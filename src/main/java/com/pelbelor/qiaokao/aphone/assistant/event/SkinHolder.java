package com.pelbelor.qiaokao.aphone.assistant.event;

import com.pelbelor.tsdvideo.entity.RspSkin;

/**
 * A wrapper for a skin object
 */
public class SkinHolder {
    /**
     * Held by reference; changes to the skin object are seen through this holder.
     */
    public RspSkin skin;

    public SkinHolder(RspSkin skin) {
        this.skin = skin;
    }
}
