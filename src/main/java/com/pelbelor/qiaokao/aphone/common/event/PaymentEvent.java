/*
 * Event object naming one payment outcome from PaymentAction, such as a top-up or a member
 * purchase result.
 */
package com.pelbelor.qiaokao.aphone.common.event;

/**
 * 支付事件
 *
 */

public class PaymentEvent {
    public enum PaymentAction {
        /**
         * 充值成功
         */
        CHARGE_SUCCESS,
        /**
         * 充值失败
         */
        CHARGE_FAILD,
        /**
         * 购买会员成功
         */
        BUY_MEMBER_SUCCESS,

        /**
         * 更新会员成功
         */
        UPDATE_MEMBER_SUCCESS,
        /**
         * 充值完成
         */
        CHARGE_USER_MONEY;
    }

    /**
     * The action is the event's only payload; receivers branch on it.
     */
    public PaymentAction action;
    /**
     * Takes the action directly, with no null check.
     */
    public PaymentEvent(PaymentAction action) {
        this.action = action;
    }
}
