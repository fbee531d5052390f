/*
 * Request carrying one question guid as its only field.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqExamList extends BaseReqEntity{
    public String ques_guid; // 题目唯一ID
}
