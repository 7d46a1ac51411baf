package com.renvoria.waimai.biz.model;

import java.io.Serializable;
import java.util.List;

/** 数据信息 */
public class DataInfos implements Serializable {

    public String note;//订单备注
    public String pay_code;//交易单号：支付宝支付时产生的值
    public String id_name;// 身份证姓名
    public String id_number;
    public String yz_number;
    public Account account;//账户实体类
    public String logo;// logo
    public String addr;
    public String shop_d;
    public String yy_stime;
    public String yy_ltime;
    public Double lat;//纬度
    public Double lng;//经度
    public String id_photo;
    public String yz_photo;
    public String mobile;
    public String phone;
    public String shop_id;
    public String money;
    public int odrmsg_count;
    public int pijmsg_count;
    public int tsumsg_count;
    public int sysmsg_count;
    public String total_money;
    public String today_money;
    public String week_money;
    public String month_money;
    public String order_pei_count;
    public String order_end_count;
    public String new_order;

    public String cy_photo;
    public String cy_number;
    public String cate_name;
    public String title;
    public String code;
    public String token;
    public int yy_status;
    public String order_jie_count;
    public String total_count;//总数
    public String today_count;//今日
    public String week_count;//本周
    public String month_count;//30天
    public String msg_new_count;//新消息

    public List<Logs> logs;// 日志
    public List<Data> items;// 列表
    public Data order;// 订单信息

    //优惠
    public List<Discount> order_youhui_list;//订单优惠信息列表
    public String min_amount;//起送价
    public String freight;//免运费价
    public String order_id;
    public String contact;
    public String amount;//金额
    public Custom custom;
    public String pei_amount;
    public String order_youhui;
    public String info;
    public int pei_distance;


    //商家评论
    //总评价
    public int score;//评论得分
    public int praise_num;//好评数量
    public int score_fuwu;//服务态度得分
    public int score_kouwei;//产品口味得分
    public int comments;//评论数量
    public int complaint;//投诉数量
    public int comment_id;//点评id
    public Comment_info comment_info;//评论实体类
    //商家信息
    public String first_amount;//首单优惠金额
    public String first_youhui;//首单优惠
    //订单另一部分内容
    public String content;
    public int have_photo;//是否有图片，0 没有，1 有图片
    public String reply_time;//评论回复时间
    public List<String> photo_list;//图片集
    public int comment_status;//点评状态，1 未点评，2 差评，3 好评
    public String  total_amount;//优惠金额
    public String  total_order;//总订单
    public int  pei_type;//配送方式，0商家配送，1快递

    //历史订单 订单列表
    public String dateline;
    public int pay_status;
    public String pei_time;
    public String face;
    public String nickname;
    public String refuse;
    public int updatetime;
    public long lasttime;
    public String cui_order;
    public Member member;//会员类
    public String uid;//用户id
    public int type;//订单类型
    public int online_pay;//在线支付
    public int order_status;//订单状态
    public String order_status_label;//订单状态标识
    public String product_price;//产品价格
    public List<Products> products;//订单物品列表
    public Staff staff;//快递点
    public int staff_id;//快递点id
    public int verify_time;// 审核时间
    public String verify_yyzz;// 营业执照 0 未上传，1 未审核，2 审核未通过，3 审核通过
    public String verify_dianzhu;// 店主 0 未上传，1 未审核，2 审核未通过，3 审核通过
    public String verify_cy;// 从业 0 未上传，1 未审核，2 审核未通过，3 审核通过
    public String verify;// 审核 0 未上传，1 未审核，2 审核未通过，3 审核通过
    public String pay_time;
    public String shop_photo;//logo 图片
    public List<String> bank_list;//银行列表

}
