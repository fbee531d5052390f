/*
 * Adds a subject filter to the fields inherited from BaseReqEntity, and lint's ParcelCreator check
 * is suppressed for this class.
 */
package com.pelbelor.qiaokao.aphone.home.entity.req;

import android.annotation.SuppressLint;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

@SuppressLint("ParcelCreator")
public class ReqLiveSquare extends BaseReqEntity {
    //1 数学 2 语文 3 英语，小于1表示全部
    public int subject;

}
