/*
 * Request with a uid, long task and task video ids, and an int dynamic id.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.annotation.SuppressLint;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

/**
 * Silences lint's missing-CREATOR check; this subclass declares no CREATOR of its own.
 */
@SuppressLint("ParcelCreator")
public class ReqShare extends BaseReqEntity {
    public int uid;
    public long task_id; // task_id
    public long task_video_id; //video_id
    public int dynamic_id;
}
