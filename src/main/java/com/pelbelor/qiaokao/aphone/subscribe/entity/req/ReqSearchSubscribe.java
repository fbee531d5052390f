/*
 * Request that adds a single name string to the fields of BaseReqEntity.
 */
package com.pelbelor.qiaokao.aphone.subscribe.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqSearchSubscribe extends BaseReqEntity {
    public String name;
}
