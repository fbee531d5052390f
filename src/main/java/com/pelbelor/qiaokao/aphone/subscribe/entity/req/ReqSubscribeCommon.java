/*
 * Request that adds an id and a type to the fields of BaseReqEntity.
 */
package com.pelbelor.qiaokao.aphone.subscribe.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqSubscribeCommon extends BaseReqEntity {
    public int id;
    public int type;
}
