/*
 * Wraps a single receive-status code in a serializable object.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

public class ReceiveStatus implements Serializable {
    public int receive_status; // 0：可领取。1：已领取。2：未达到领取条件。
}
