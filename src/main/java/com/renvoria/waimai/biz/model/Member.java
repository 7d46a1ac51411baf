package com.renvoria.waimai.biz.model;

/** 会员信息 */
public class Member {

    public String uid;//会员id
    public String face;//头像名
    public String nickname;//昵称

}
