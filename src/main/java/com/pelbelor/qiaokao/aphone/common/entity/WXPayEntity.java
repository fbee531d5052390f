package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * Reply of pay.purchase.getwxpayorder (and getwxcontractpayorder): the fields of WeChat's PayReq plus
 * the server's internal order number, which the result page polls.
 */
public class WXPayEntity implements Serializable {
    private String app_id;
    private String partner_id;
    private String prepay_id;
    private String noncestr;
    private long timestamp;
    private String package_value;
    private String sign;
    private String internal_no;

    public String getApp_id() {
        return app_id;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public String getNoncestr() {
        return noncestr;
    }

    /**
     * WeChat's PayReq takes timeStamp as a String, so convert this value when filling it.
     */
    public long getTimestamp() {
        return timestamp;
    }

    public String getPackage_value() {
        return package_value;
    }

    public String getSign() {
        return sign;
    }

    /**
     * This number is not part of PayReq. It is the server's order number that the result page
     * polls.
     */
    public String getInternal_no() {
        return internal_no;
    }
}
