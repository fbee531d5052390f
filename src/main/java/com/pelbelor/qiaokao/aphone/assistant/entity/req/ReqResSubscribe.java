/*
 * Request pairing a learning resource id and resource type with a subscription status, all ints
 * defaulting to 0.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqResSubscribe extends BaseReqEntity {
    public int status; // 订阅状态
    public int res_type; // 资源类型
    public int learning_res_id;
}
