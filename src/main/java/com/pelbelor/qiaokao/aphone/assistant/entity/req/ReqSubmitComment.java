/*
 * Request body for posting a comment: target task, video, dynamic or subscription account, the
 * reply recipient and parent comment, and the text.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqSubmitComment extends BaseReqEntity {
    public int comment_id; // 评论id.默认0
    public int task_id;
    public int task_video_id;
    public int to_uid;
    public String content; // 评论内容
    public int parent_comment_id; // 父id
    public int dynamics_id; // 动态id
    public int subscription_account_id;
}
