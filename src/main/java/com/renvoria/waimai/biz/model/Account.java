/*
 * Holds a shop's account details, with name, number, type and shop id all as strings.
 */
package com.renvoria.waimai.biz.model;

/** 账户信息 */
public class Account {

    public String account_name;
    public String shop_id;
    public String account_number;
    public String account_type;

}
