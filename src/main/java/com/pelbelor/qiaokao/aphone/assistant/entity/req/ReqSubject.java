/*
 * Request carrying an agency id and a type taken from the GET_SUBJECT_TYPE_* constants; it adds no
 * CREATOR, and the annotation silences lint's check for one.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.annotation.SuppressLint;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

@SuppressLint("ParcelCreator")
public class ReqSubject extends BaseReqEntity {
    public static final int GET_SUBJECT_TYPE_ASSISTANE = 1;
    public static final int GET_SUBJECT_TYPE_LIVE_SQUARE = 1;
    public static final int GET_SUBJECT_TYPE_LIVE_FOLLOW = 2;

    public int agency_id;
    public int type; // 见 GET_SUBJECT_TYPE_*
}
