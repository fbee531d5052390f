package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * Reply of pay.purchase.getalipaysign: the signed order string handed to Alipay's PayTask.
 */
public class AlipayEntity implements Serializable {
    /**
     * This is the whole signed order string, not just a signature.
     */
    private String sign;

    public String getSign() {
        return sign;
    }
}
