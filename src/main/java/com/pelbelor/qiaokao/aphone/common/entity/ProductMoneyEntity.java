/*
 * Describes one top-up product with its name, id, integer price and partner product id.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

/**
 * 账户充值的界面使用
 */
public class ProductMoneyEntity implements Serializable{

    public String name;
    public int id;
    public int price;
    public String cooperation_product_id;
}
