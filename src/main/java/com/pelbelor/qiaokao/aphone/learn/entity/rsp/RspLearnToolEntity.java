/*
 * One study tool tile on the learning home page, with id, name, image, jump target and a status
 * that is compared against the STATUS_ constants.
 */
package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

public class RspLearnToolEntity {
    /**
     * 状态
     */
    public static final int STATUS_HIDE = 0;
    /**
     * Possible values of status run from 0 to 3.
     */
    public static final int STATUS_OPEN_SOON = 1;
    public static final int STATUS_DEVELERP = 2;
    public static final int STATUS_ONLINE = 3;

    /**
     * id
     */
    public int id;
    /**
     * 名字
     */
    public String name;
    /**
     * 图片地址
     */
    public String img_url;
    /**
     * 跳转的地址
     */
    public String target;
    /**
     * 状态
     */
    public int status;
//    0：不隐藏
//    1：隐藏

    public int if_web_title;
}
