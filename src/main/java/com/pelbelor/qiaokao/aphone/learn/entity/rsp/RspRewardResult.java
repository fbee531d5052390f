package com.pelbelor.qiaokao.aphone.learn.entity.rsp;

/**
 * 描述:  奖励结果提交响应对象
 *
 */
public class RspRewardResult {
    /**
     * 是否弹框奖励
     */
    public boolean if_pop;

}
