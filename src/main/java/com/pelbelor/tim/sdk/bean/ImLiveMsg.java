package com.pelbelor.tim.sdk.bean;

/**
 * JSON body of a custom IM message of a live room: the room, the message type (LiveMsgType) and its
 * content, itself often JSON.
 */
public class ImLiveMsg {
    public int live_id;
    public int type;
    public String content;
}
