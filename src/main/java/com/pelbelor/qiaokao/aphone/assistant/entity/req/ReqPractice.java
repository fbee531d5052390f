/*
 * Plain holder for a single task video id that does not extend BaseReqEntity.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

public class ReqPractice {
    public int task_video_id; // 本答案资源id.
}
