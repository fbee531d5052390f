/*
 * Holds an internal order number, a contract code and a url as three strings.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

public class WXEntrustInfo {

    public String internal_order_no;
    public String contract_code;
    public String url;
}
