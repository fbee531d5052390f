/*
 * Binding record with app id, status, open id and union id fields. Its type field uses the
 * constants BIND_TYPE_WX (1) or BIND_TYPE_QQ (2).
 */
package com.pelbelor.qiaokao.aphone.me.entity;

public class RspUserBindInfo{
    public static final int BIND_TYPE_WX=1;
    public static final int BIND_TYPE_QQ=2;
    public int app_id;
    public int bind_status;
    public String open_id;
    public String weixin_union_id;
    public int type;
}
