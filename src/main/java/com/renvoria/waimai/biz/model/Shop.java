/*
 * Holds a shop summary: id, title, logo, type label and the order string as strings. It also has
 * the category and integer flags for order and first-order discounts, newness, delivery type and
 * online payment.
 */
package com.renvoria.waimai.biz.model;

/** 商家信息 */
public class Shop {
    public String type;//商家标签
    public String shop_id;//商家id
    public String title;//商家名称
    public String logo;//logo名称
    public String order;//起送价
    public int cate_id;//分类id
    public int youhui_order;
    public int youhui_first;
    public int is_new;
    public int pei_type;
    public String phone;
    public int online_pay;

}
