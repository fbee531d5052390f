/*
 * Request carrying one reward type code; TYPE_TINGKE is the only named code.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.req;

public class ReqGetReward {
    public static final int TYPE_TINGKE = 18;

    public int type;

    public ReqGetReward(int type) {
        this.type = type;
    }

    public ReqGetReward() {
    }
}
