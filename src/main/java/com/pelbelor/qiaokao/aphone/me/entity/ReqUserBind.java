/*
 * Request entity that adds an agency id and a type to the fields inherited from BaseReqEntity.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqUserBind extends BaseReqEntity {
    public int agency_id;
    public int type;
}
