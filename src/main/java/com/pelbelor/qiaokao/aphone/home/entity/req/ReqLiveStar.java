/*
 * Plain data holder that pairs a live id with a like status code.
 */
package com.pelbelor.qiaokao.aphone.home.entity.req;

public class ReqLiveStar {
    public int live_id;
    //0 取消点赞 1 点赞
    public int status;
}
