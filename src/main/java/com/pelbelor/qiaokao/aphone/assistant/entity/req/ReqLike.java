/*
 * Request naming a task video, teacher, dynamic or subscription account with a status, where 0 is
 * STATUS_LIKE and 1 STATUS_UNLIKE.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqLike extends BaseReqEntity{

    public static int STATUS_UNLIKE = 1;
    public static int STATUS_LIKE = 0;

    public int task_id;
    public int task_video_id;
    public int status;
    public int teacher_uid; // 老师uid
    public int dynamics_id; // 动态id
    /**
     * 订阅号id
     */
    public int subscription_account_id;
}
