/*
 * Request with a teacher uid and status, where 0 is STATUS_ATTENTION and 1 STATUS_UNATTENTION, so
 * an unset status means attention.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import android.annotation.SuppressLint;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

@SuppressLint("ParcelCreator")
public class ReqTeacherAttention extends BaseReqEntity{
    public int teacher_uid;
    public int status;

    public static int STATUS_UNATTENTION = 1;
    public static int STATUS_ATTENTION = 0;
}
