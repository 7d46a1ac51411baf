package com.renvoria.waimai.biz.model;

/** 送货员信息 */
public class Staff {

    public String staff_id;//送货员id
    public String name;//送货员名称
    public String mobile;//送货员电话号码
    public Double lat;//纬度
    public Double lng;//经度
}
