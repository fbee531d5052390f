/*
 * Request fields naming a task, video, question guid or learning resource, with status 1 for
 * STATUS_UNCOLLECT and 0 for STATUS_COLLECT.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqCollect extends BaseReqEntity{

    public static int STATUS_UNCOLLECT = 1;
    public static int STATUS_COLLECT = 0;

    public int task_id;
    public int task_video_id;
    public String ques_guid;
    /**
     * Left unset, status stays 0, the value STATUS_COLLECT holds as declared.
     */
    public int status;
    public int res_type;
    public int learning_res_id;
}
