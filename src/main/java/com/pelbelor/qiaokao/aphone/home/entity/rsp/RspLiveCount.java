package com.pelbelor.qiaokao.aphone.home.entity.rsp;

/**
 * Summary counts shown when a live session ends.
 */
public class RspLiveCount {
    //总观看人数
    public int total_viewer;
    //新增粉丝数
    public int total_new_fans;
    //点赞数
    public int total_praise;
    //直播时长（毫秒)
    public int live_time;

    //老师名称
    public String teacher_name;

    //老师头像
    public String teacher_avatar_url;

    //老师id
    public int teacher_uid;
    //用户是否关注直播 0 否 1是
    public int if_attention;

    /**
     * Values for if_attention.
     */
    public static final int FOLLOWED = 1;
    public static final int UN_FOLLOWED = 0;
}
