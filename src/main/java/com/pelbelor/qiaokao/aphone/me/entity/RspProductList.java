/*
 * Serializable item holding a time string and a resource id, with a fixed serialVersionUID so its
 * serialized form stays stable.
 */
package com.pelbelor.qiaokao.aphone.me.entity;

import java.io.Serializable;

public class RspProductList implements Serializable {
    private static final long serialVersionUID = -435349526161208373L;
    public String add_time_str;
    public int learning_res_id;
}
