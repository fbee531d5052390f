/*
 * Request carrying a task video id and a guid string, both set by callers.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqMoreAnswer extends BaseReqEntity{

    public int task_video_id;
    public String guid;
}
