/*
 * Bundles a list of RspLiveSquareEntity recommendations with an RspLiveCount summary, and both are
 * null until assigned.
 */
package com.pelbelor.qiaokao.aphone.home.entity.rsp;

import java.util.List;

public class RspLiveOver {

    public List<RspLiveSquareEntity> rspRecommend;

    public RspLiveCount rspLiveCount;

}
