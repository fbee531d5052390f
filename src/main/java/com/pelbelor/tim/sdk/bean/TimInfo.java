package com.pelbelor.tim.sdk.bean;

/**
 * IM login data of a live room (the decrypted im_info of the room reply).
 */
public class TimInfo {
    /** Tencent IM SdkAppID. */
    public String app_key;
    /** IM identifier of this user. */
    public String account;
    /** UserSig of this user. */
    public String token;
    /** Group id of the live room. */
    public String room_id;
    /** IM identifier of the teacher. */
    public String teacher_account;
}
