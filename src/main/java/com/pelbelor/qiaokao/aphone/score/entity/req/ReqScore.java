/*
 * Request for one subject's score list; paging and op_path fields come from BaseReqEntity.
 */
package com.pelbelor.qiaokao.aphone.score.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqScore extends BaseReqEntity {
    public int subject;
}
