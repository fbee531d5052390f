/*
 * Request carrying agency_id, subject_id, subject and type; each int stays 0 until set.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqExam extends BaseReqEntity {
    public int agency_id ;
    public int subject_id ;
    public int subject;
    public int type;
}
