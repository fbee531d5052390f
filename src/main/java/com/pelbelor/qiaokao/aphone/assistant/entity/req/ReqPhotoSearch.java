/*
 * Request carrying one content string, null until a caller sets it.
 */
package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

public class ReqPhotoSearch extends BaseReqEntity {
    public String content;
}
