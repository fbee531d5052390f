/*
 * Request body for one page of live rooms. type picks the home list (1) or the followed list (2),
 * and live_no carries an optional room number to search for.
 */
package com.pelbelor.qiaokao.aphone.live.entity.req;

import android.annotation.SuppressLint;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

@SuppressLint("ParcelCreator")
public class ReqLiveList extends BaseReqEntity {

    public static final int TYPE_ALL_1 = 1;
    public static final int TYPE_FOLLOW_2 = 2;

    public int type; // 1：直播首页 2：我的直播间
    public int live_no; // 搜索的直播间
}
