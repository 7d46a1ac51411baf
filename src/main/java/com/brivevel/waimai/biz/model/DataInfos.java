/*
 * Serializable holder for the fields the server returns inside a reply's "data" object, since
 * ApiResponse.data is of this type. Every field is public and read directly by callers: the
 * order-reminder receiver reads dateline, new_order and cui_order, and the Bluetooth printer reads
 * the order, payment, customer, discount and product fields. Many numeric values are kept as
 * strings, so callers compare them as text rather than as numbers.
 */
package com.brivevel.waimai.biz.model;

import java.io.Serializable;
import java.util.List;
import com.renvoria.waimai.biz.model.Account;
import com.renvoria.waimai.biz.model.Comment_info;
import com.renvoria.waimai.biz.model.Custom;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Discount;
import com.renvoria.waimai.biz.model.Logs;
import com.renvoria.waimai.biz.model.Member;
import com.renvoria.waimai.biz.model.Products;
import com.renvoria.waimai.biz.model.Staff;

public class DataInfos implements Serializable {
	public String shop_id;
	public String id_number;
	public String title;
	public String logo;
	public String addr;
	public String yz_number;
	public String cy_number;
	public String month_count;
	public String month_money;
	public String week_count;
	public String week_money;
	public String today_count;
	public String today_money;
	public String total_money;
	public String total_count;
	public String contact;
	public String mobile;
	public String order_id;
	public String pay_code;
	public String product_price;
	/**
	 * The printer treats 1 as paid and any other value as unpaid.
	 */
	public int pay_status;
	public String pay_time;
	/**
	 * Compared as text with "0.00" when printing, so "0" or "0.0" would still print a discount
	 * line.
	 */
	public String order_youhui;
	public String amount;
	/**
	 * The printer treats 0 as cash on delivery and any other value as paid online, with pay_code
	 * giving the method.
	 */
	public int online_pay;
	public String freight;
	public String note;
	public long lasttime;
	/**
	 * Boxed Double rather than double, so these can hold null when the reply has no coordinates.
	 */
	public List<Data> items;
	public String money;
	public String shop_d ;
	public String total_order;
    public Custom custom;
	public List<Discount> order_youhui_list;
	public String cate_name;
	public String first_youhui;
	public String first_amount;
	public String verify_yyzz;
	public String verify_dianzhu;
	public String verify;
	public String verify_cy;
	public int complaint;
	public int comment_status;
	public Comment_info comment_info ;
	public String face;
	public String nickname;
	public String phone;
	public int type;
	public String id_name;

	public String total_amount;
	public String order_status_label;
	public String pei_amount;
	public String yy_stime;
	public String yy_ltime;
	public int tsumsg_count;
	public int sysmsg_count;
	public int pijmsg_count;
	public int yy_status;
	public int staff_id;
	public int pei_distance;
	public int pei_type;
	public int praise_num;
	public int comments;
	public int odrmsg_count;

	public Account account;
	public Data order;
	public Staff staff;
	public String id_photo;
	public Member member;

	public List<Logs> logs;
	public int order_status;
	public String reply_time;
	public String cui_order;
	/**
	 * Passed to Utils.convertDate as the order time, and also echoed back by the reminder poll as
	 * the cursor for the next request.
	 */
	public String dateline;
	/**
	 * The reminder receiver treats the text "0" as none and rebroadcasts any other value;
	 * cui_order works the same way.
	 */
	public String new_order;
	public Double  lat;
	public Double  lng;
  public List<String> photo_list;
	public String order_pei_count;
	public String order_end_count;
	public String order_jie_count;
	public int comment_id;
	public String content;

	public int score_fuwu;
	public int score;
	public int score_kouwei;
	public String refuse;
	public String info;
	public int have_photo;
	public String msg_new_count;
	public String shop_photo;
	public String pei_time;
	public List<String> bank_list;
	public String code;
	public String uid;
	public String min_amount;
	public String yz_photo;
	public String cy_photo;
	public int verify_time;
	public String token;
	public int updatetime;
	/**
	 * The printer iterates this list without a null check, so a printable order needs it set.
	 */
	public List<Products> products;
}
