/*
 * Describes one membership product offer: id, name, member type, price, months, monthly price and
 * a partner product id.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * 选购会员的界面使用
 */
public class ProductMemberEntity implements Serializable{

    public int id;
    public String name;
    public int member_type;
    public int price;
    public  int month;
    /**
     * Stored as its own field; the class does not derive it from price and month.
     */
    public int every_month_price;
    public String cooperation_product_id;
}
