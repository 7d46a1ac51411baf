package com.renvoria.waimai.biz.model;

/** 订单物品信息 */
public class Products {
    public String product_id;//物品id
    public String product_number;//物品数量
    public String product_price;//物品价格
    public String amount;
    public String order_id;//订单id
    public String product_name;//物品名称
    public String package_price;//物品打包价格
    public String pid;// 父ID
}
