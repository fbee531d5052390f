package com.pelbelor.qiaokao.aphone.common.entity;

/**
 * 获取广告位类型
 *
 */
public class ReqCourseAd {

    /**
     * Leaves type at 0, which the field note lists as the splash slot.
     */
    public ReqCourseAd() {
    }


    public ReqCourseAd(int type) {
        this.type = type;
    }

    /**
     * 类型(0开屏，1首页，2课程 3话题 4圈子 5我的)
     */
    public int type;

}
