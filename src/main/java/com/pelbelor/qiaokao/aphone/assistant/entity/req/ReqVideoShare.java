/*
 * Request naming a task and a task video, built empty or with both ids in one call; unset ids stay
 * 0.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqVideoShare extends BaseReqEntity {
    public int task_id;
    public int task_video_id;

    public ReqVideoShare() {}

    public ReqVideoShare(int task_id, int task_video_id) {
        this.task_id = task_id;
        this.task_video_id = task_video_id;
    }
}
