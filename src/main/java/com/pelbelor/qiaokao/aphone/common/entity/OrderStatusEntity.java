/*
 * Holds an order's status, internal order number and gold amount behind plain getters and setters,
 * with no validation.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

public class OrderStatusEntity implements Serializable {
    /**
     * A fixed value lets stored serialized copies still deserialize after compatible field
     * changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 订单状态，0已支付，1未支付
     */
    private int status;

    /**
     * 内部订单号
     */
    private String internal_order_no;

    /**
     * 金币
     */
    private int gold;

    public int getStatus() {
        return status;
    }

    /**
     * Stores any int as given; nothing limits it to the two documented codes.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public String getInternal_order_no() {
        return internal_order_no;
    }

    public void setInternal_order_no(String internal_order_no) {
        this.internal_order_no = internal_order_no;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }
}
