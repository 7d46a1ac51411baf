/*
 * App-wide mutable state kept in static fields, read and written from anywhere without
 * synchronisation. HttpUtil reads city_id, CUSTOM and ANDROID into every request, and token into
 * postSourse requests. The Bluetooth printer reads shop_title as its receipt header.
 */
package com.brivevel.waimai.biz.model;

import java.util.LinkedList;
import com.renvoria.waimai.biz.model.Account;

public class Global {

	public static String title;
	public static String logo;
	public static String addr;
	public static String yz_number;
	public static String cy_number;
	public static String week_count;
	public static String week_money;
	public static String month_count;
	public static String month_money;
	public static String today_count;
	public static String today_money;
	public static String total_count;
	public static String total_money;
	public static String verify_yyzz;
	public static String verify_dianzhu;
	public static String verify;
	public static String verify_cy;
	public static String token;
 	/**
 	 * Fields with initialisers start at these values; every other static field starts as null,
 	 * zero or false until some code assigns it.
 	 */
 	public static int pei_type = 0;
	public static double latitude = 0;
	public static double longitude = 0;
	/**
	 * Sent as CITY_ID on every request built by HttpUtil.
	 */
	public static String city_id="7";

	/**
	 * Sent as CLIENT_API, and ANDROID as CLIENT_OS, on every request.
	 */
	public static String CUSTOM = "BIZ";
	public static String ANDROID = "ANDROID";
	/**
	 * Shared references, so a change through one caller is seen by every other caller.
	 */
	public static Account account;
	public static String cate_name;
	public static boolean yy_status =false;
     public static String id_number;
	public static String phone;
	public static boolean SHOPCART_REFRESH = false;
    /**
     * Printed as the first line of each Bluetooth receipt.
     */
    public static String shop_title;
	public static int position =0;

	public static String BluetoothStyle;
	public static String bluetooth_address;
	//统计
	public static float weixin_percent_week;
	public static float android_percent_week;
	public static float ios_percent_week;
	public static float weixin_percent_month;
	public static float android_percent_month;
	public static float ios_percent_month;

	public static boolean isConnect = false;
	public static boolean isVibrate = false;
	public static boolean isOrderRemind = false;
	public static String account_number;
	
	/**
	 * Left null until assigned, so readers must not assume these lists exist.
	 */
	public static LinkedList<String> weekLabel ;
	public static LinkedList<Double> weekData;	
	public static LinkedList<String> monthLabel;
	public static LinkedList<Double> monthData ;
	public static LinkedList<String> orderWL ;
	public static LinkedList<Double> orderWD ;
	public static LinkedList<String> orderML ;
	public static LinkedList<Double> orderMD ;
}
