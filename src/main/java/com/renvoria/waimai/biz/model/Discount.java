/*
 * Holds one discount rule that pairs an order amount with its discount amount, both as strings.
 */
package com.renvoria.waimai.biz.model;

/** 外卖折扣信息 */
public class Discount {

    public String youhui_amount;
    public String order_amount;

}
