/*
 * Holds one live listing (id, title, images, times, watch count, status, follow flag and template)
 * plus constants that name the codes used by those int fields.
 */
package com.pelbelor.qiaokao.aphone.home.entity.rsp;

public class RspLiveSquareEntity {

    /**
     * 直播id
     */
    public int id;

    /**
     * 直播标题
     */
    public String title;

    /**
     * 老师头像
     */
    public String teacher_avatar_url;

    /**
     * 直播封面
     */
    public String cover_img_url;

    /**
     * 开始时间，毫秒
     */
    public long start_time;

    /**
     * 结束时间，毫秒
     */
    public long end_time;

    /**
     * 直播观看人数
     */
    public int live_watch_count;

    /**
     * 直播状态 1 直播中，2 直播未开始， 3 直播结束
     */
    public int live_status;

    /**
     * 是否关注 0 未关注 1 已关注
     */
    public int if_attention;

    /**
     * Compared with TEMPLATE_PORTRAIT (1) and TEMPLATE_LANDSPACE (2), so a default of 0 matches
     * neither.
     */
    public int template;

    /**
     * Follow codes for if_attention. The live status codes below number states 1 to 3, while
     * RspLiveEntity.live_status uses 0 to 2.
     */
    public static final int STATE_FOLLOWED = 1;
    public static final int STATE_UNFOLLOW = 0;

    /**
     *  直播进行中
     */
    public static final int STATE_lIVNE_LIVEING = 1;

    /**
     *  直播未开始
     */
    public static final int STATE_lIVNE_BEGING = 2;

    /**
     *  直播已结束
     */
    public static final int STATE_lIVNE_OVER = 3;

    /**
     * 横屏模板
     */
    public static final int TEMPLATE_LANDSPACE = 2;

    /**
     * 竖屏模板
     */
    public static final int TEMPLATE_PORTRAIT = 1;
}
