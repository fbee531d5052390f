/*
 * Plain data holder that pairs a live id with a count value.
 */
package com.pelbelor.qiaokao.aphone.home.entity.req;

public class ReqOnlineStudents {
    public int live_id;
    //1 学员id，2 头像
    public int count;
}
