/*
 * Wraps the single result code of a membership purchase.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

public class PurchaseMemberResult implements Serializable {
    public int result; // 0成功，1失败。
}
