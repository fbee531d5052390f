/*
 * Request naming a learning resource and subject; the one-argument constructor sets only
 * learning_res_id, leaving subject_id at 0.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqExamContent extends BaseReqEntity {
    public int learning_res_id;
    public int subject_id;

    public ReqExamContent() {
    }

    public ReqExamContent(int learning_res_id) {
        this.learning_res_id = learning_res_id;
    }
}
