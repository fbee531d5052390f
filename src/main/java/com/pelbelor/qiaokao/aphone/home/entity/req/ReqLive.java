/*
 * Plain data holder for a type code, comment text and a live id.
 */
package com.pelbelor.qiaokao.aphone.home.entity.req;

public class ReqLive {
    public int type;
    public String comment;
    public int live_id;
}
