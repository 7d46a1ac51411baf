/*
 * Holds process-wide mutable static state shared by screens: login phone and token, shop profile
 * and verification flags, money and order counts, chart series, and switches for connection,
 * vibration, order reminders and the printer. These are plain static fields with no locking, so a
 * reader sees whatever was last assigned. StatsOrderFragment reads the order counts once when its
 * view is created.
 */
package com.renvoria.waimai.biz.model;

import java.util.LinkedList;

public class Global {
    public static String phone;
    public static String token;
    //各平台下单百分比
    public static float weixin_percent_week;
    public static float weixin_percent_month;
    public static float android_percent_week;
    public static float android_percent_month;
    public static float ios_percent_week;
    public static float ios_percent_month;

	//用户信息 城市id 口味id 类型id 位置索引
	public static double latitude = 0;
	public static double longitude = 0;
	public static String shop_title ;
	public static String city_id = "7";
	public static int pei_type = 0;
	public static String title;
	public static String verify;
	public static String verify_yyzz;// 营业执照 0 未上传，1 未审核，2 审核未通过，3 审核通过
	public static String verify_dianzhu;// 店主 0 未上传，1 未审核，2 审核未通过，3 审核通过
	public static String verify_cy;// 从业 0 未上传，1 未审核，2 审核未通过，3 审核通过
	public static String cate_name;
	public static String logo;
	public static String addr;
    public static String CUSTOM = "BIZ";
    public static String ANDROID = "ANDROID";
	public static int position;
    public static String id_number;//身份证号
    public static String account_number;//银行卡号
    public static String cy_number;//从业证号
    public static String yz_number;//营业执照号
    public static Account account;//账户实体类
    //消息相关字段
    public static String  today_money;
    public static String  week_money;
    public static String  month_money;
    public static String  total_money;
    /**
     * Here yy_status is a boolean, but DataInfos.yy_status is an int, so copying one to the other
     * needs a conversion.
     */
    public static boolean yy_status = false;
	public static boolean SHOPCART_REFRESH = false;
    //订单页面数据
    public static String total_count;
    public static String today_count;
    public static String week_count;
    public static String month_count;
//30天下单人数
    public static  LinkedList<Double> monthData = null;
    public static  LinkedList<String> monthLabel = null;

//    一周下单人数
    public static  LinkedList<Double> weekData = null;
    public static  LinkedList<String> weekLabel = null;
    //    一周下单次数
    public static  LinkedList<Double> orderWD = null;
    public static  LinkedList<String> orderWL = null;

    //   最近30天下单次数
    public static  LinkedList<Double> orderMD = null;
    public static  LinkedList<String> orderML = null;

	//空间监听
    public static boolean isConnect = false;
    public static boolean isVibrate = false;
    public static boolean isOrderRemind = false;

	//打印机
	public static String bluetooth_address;
    public static String BluetoothStyle;


}
