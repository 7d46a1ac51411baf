package com.renvoria.waimai.biz.model;

import java.util.List;

/** 评价信息 */
public class Comment_info {
   public List<String> photo_list;//图片集
    public String dateline;//创建日期
    public int pei_time;//评价时间
    public String reply_time;//评论回复时间
    public String reply_ip;//评价回复ip地址
    public int comment_id;//评价id
    public int uid;//用户id
    public int score;//评论得分
    public int score_fuwu;//服务态度得分
    public int score_kouwei;//产品口味得分
    public int shop_id;//商家Id
    public String reply;//回复内容
    public int closed;//是否关闭，0 启用，1 关闭
    public String content;//评价内容
    public int have_photo;//是否有图片，0 没有，1 有图片
    public int order_id;//订单id
    public String pei_time_label;//评价标识
    public String clientip;//评分用户的ip地址

}
