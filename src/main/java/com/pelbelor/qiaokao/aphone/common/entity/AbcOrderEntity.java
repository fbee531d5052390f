/*
 * Holds one order record in public fields: link, paying account, status, internal number, id,
 * product name, month count and a map of payment parameters.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;
import java.util.HashMap;

public class AbcOrderEntity implements Serializable {

    public String order_url;
    public String pay_account;
    public int order_status;
    public String internal_order_no;
    public int id;
    public HashMap<String, Object> order_params_map;//支付参数
    public String product_name;
    public int month_count;
}
