/*
 * Holds a card-payment order: internal order number, product price and merchant order number, each
 * private with a plain getter and setter.
 */
package com.pelbelor.qiaokao.aphone.common.entity;

import java.io.Serializable;

public class UnionPayEntity implements Serializable {

    /**
     * 内部订单号
     */
   private String internal_order_no;

   public String getInternal_order_no() {
      return internal_order_no;
   }

   public void setInternal_order_no(String internal_order_no) {
      this.internal_order_no = internal_order_no;
   }

   /**
    * 产品价格
    */
   private int product_price;

   /**
    * The price is an int; the class does no unit conversion or rounding.
    */
   public int getProduct_price() {
      return product_price;
   }

   public void setProduct_price(int product_price) {
      this.product_price = product_price;
   }

   /**
    * 商户订单号
    */
   private String out_order_no;

   /**
    * Returns the merchant order number, kept apart from the internal one.
    */
   public String getOut_order_no() {
      return out_order_no;
   }

   public void setOut_order_no(String out_order_no) {
      this.out_order_no = out_order_no;
   }
}
