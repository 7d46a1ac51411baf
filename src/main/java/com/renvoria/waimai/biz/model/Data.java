package com.renvoria.waimai.biz.model;

import java.io.Serializable;
import java.util.List;

/** 订单信息 */
public class Data implements Serializable {
    public static boolean isRead = false;
	//订单
    public Member member;//会员类
	public int order_id;//订单id
	public int shop_id;//商家id
	public int staff_id;//快递点id
	public int uid;//用户id
	public int type;//订单类型：1 预定，2 外卖，3 充值
	public int pay_time;//支付时间
	public int online_pay;//在线支付，1 阿里支付，2 微信支付
	public String product_id;//产品id
	public float product_price;//产品价格
	public int product_number;//产品数量
	public String pei_time;//配送时间：1 立即配送，20170710104200 2017-07-10 10:42:00
    public String pay_code;//交易单号：支付宝支付时产生的值
	public String note;//订单备注
	public int pay_status;//支付状态：0 未支付，1 已支付
	public int order_status;//订单状态：1取消  2待确认  3已确认  4确认失败  5完成 6配送中
    public String order_status_label;//订单状态标识
	public int city_id;//城市id
	public int cate_id;//分类id
	public String icon;
	public String shop_d;
	public int have_photo;//有无图片
    public float amount;//金额
    public String package_price;//包装费
    public String title;//标题
	public String price;
	public String sales;//销量
	public String count;//订单数量
	public String day;

    public float first_youhui;//首单优惠

    public String addr;//地址
    public String pei_type;//配送方式，0商家配送，1快递
    public double lat;//纬度
    public double lng;//经度
    public Staff staff;//快递点

	//评论
	public int comment_status;//点评状态，0 未点评，10 好评，11 差评
    public String content;
	public String reply;//评论回复
	public String reply_time;//评论回复时间
	public List<String> photo_list;//图片集
	public Comment_info comment_info;//评论实体类

    public float order_youyi;//优惠金额
    public float hongbao;//优惠金额
    public float freight;//运费
    public String orderby;//下单时间
    public String date;//时间
    public int hongbao_id;

    //商户中心
    public String mobile;
    public String photo;
    public String nickname;

    // 消息实体相关字段
    public String sale_count;//销量
    public String sale_sku;//销量
    public String sale_type;//销售类型
    public int comment_id;//点评id
    public int score_fuwu;//服务得分
	public int score_kouwei;//口味得分
	public int dateline;//操作时间戳
    public String intro;//简介
    public String money;//收益
    public int msg_id;//消息id
    public int is_read;//阅读状态，0 未读，1 已读
    public String house;
    public String contact;//联系方式
    public String face;
}
