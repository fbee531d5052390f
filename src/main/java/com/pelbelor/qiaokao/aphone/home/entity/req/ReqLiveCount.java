/*
 * Plain data holder that wraps a single live id and nothing else.
 */
package com.pelbelor.qiaokao.aphone.home.entity.req;

public class ReqLiveCount {
    public int live_id;
}
