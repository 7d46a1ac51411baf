/*
 * Holds totals for one user, keyed by uid, with the amount and order count kept as strings.
 */
package com.renvoria.waimai.biz.model;

/** 用户统计信息 */
public class Custom {

    public String total_amount;
    public int uid;
    public String total_order;

}
