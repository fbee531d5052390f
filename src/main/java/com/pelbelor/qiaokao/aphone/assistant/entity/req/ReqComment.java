/*
 * Request fields that point a comment request at a comment, task, task video, dynamic or
 * reply_default_id; unset ids stay 0.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqComment extends BaseReqEntity {
    public int comment_id;
    public int task_id;
    public int task_video_id;
    public int reply_default_id;
    public int dynamics_id;
}
