package com.pelbelor.qiaokao.aphone.assistant.entity.req;

import com.pelbelor.qiaokao.aphone.common.entity.BaseReqEntity;

/**
 * @des 获取皮肤列表
 */
public class ReqSkin extends BaseReqEntity{
}
