package com.pelbelor.qiaokao.aphone.home.entity.req;

/**
 * Request body to follow a live room or cancel the follow.
 */
public class ReqUpdateLiveFollowState {
    public int status;  //0 取消关注 1 关注
    public int live_id;  //直播id
}
