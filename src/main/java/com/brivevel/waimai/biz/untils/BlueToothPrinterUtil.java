/*
 * Builds a plain-text order receipt from a DataInfos and sends it through an ESC command object in
 * two escPrintText calls. The first call carries the shop title, the order time and the item menu.
 * The second call is sent after switching to left alignment and carries the total, the payment
 * method and status, the customer details, the note, the discounts and the amount paid.
 */
package com.brivevel.waimai.biz.untils;

import android.content.Context;
import android.text.TextUtils;

import com.eztlib.PrinterEscCmd;
import com.renvoria.waimai.biz.model.DataInfos;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.model.Products;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import com.renvoria.waimai.biz.untils.BluetoothPrintFormatUtil;
import com.renvoria.waimai.biz.untils.Utils;

public class BlueToothPrinterUtil {

	public static void Print(Context context,DataInfos dataInfos){
		StringBuilder sb=new StringBuilder();
		PrinterEscCmd pec = new PrinterEscCmd();

		List<Products> products = dataInfos.products;
		LinkedHashMap<String, LinkedList<String>> menuMsgMap = new LinkedHashMap<String, LinkedList<String>>();
		LinkedList<String> menuList = new LinkedList<String>();
		for (Products product : products) {
			// Each line is encoded as "name$number$price" for printMenuMSG; for example, a product
			// named Rice with quantity 2 at 12.00 becomes "Rice$2$12.00".
			menuList.add(product.product_name + "$" + product.product_number + "$" + product.product_price);
		}
		// All items go into one group with an empty key.
		menuMsgMap.put("", menuList);

		sb.append(Global.shop_title + "\n\n");
		sb.append("下单时间：" + Utils.convertDate(dataInfos.dateline, "yyyy.MM.dd HH:mm") + "\r\n" + "\n");
		sb.append(BluetoothPrintFormatUtil.printMenuMSG(menuMsgMap));
		pec.escPrintText(sb.toString());
		// Cleared so that the second escPrintText call does not repeat the header and menu.
		sb.delete(0,sb.length());
		pec.escAlign(PrinterEscCmd.ALIGN_MODE.ALIGN_Lift.getValue());
		sb.append("\n\n合计："+dataInfos.product_price);
		if(dataInfos.online_pay==0) {//货到付款
			sb.append("\r\n" +"支付方式：货到付款");
		}else{
			String payment="";
			// "wxpay" maps to WeChat Pay, "alipay" to Alipay, and any other code to balance
			// payment.
			if(dataInfos.pay_code.equals("wxpay")){
				payment = "微信支付";
			}else if(dataInfos.pay_code.equals("alipay")){
				payment = "支付宝支付";
			}else{
				payment = "余额支付";
			}
			if(dataInfos.pay_status==1) {
				sb.append("\r\n" + "支付方式："+payment+"（已支付）"+"\n\n");
			}
			else {
				sb.append("\r\n" + "支付方式："+payment+"（未支付）"+"\r\n"+"\n");
			}
		}

		sb.append("客户详情"+"\n");
		sb.append("姓名：" + dataInfos.contact + "\n" +"手机号："+dataInfos.mobile +"\n" + "地址：" + dataInfos.addr + "\r\n" + "\n");
		// The note is printed only when it is neither null nor empty.
		if(!TextUtils.isEmpty(dataInfos.note)){
			sb.append(dataInfos.note + "\r\n" + "\n");
		}

		// Each discount line is skipped only when its text is exactly "0.00".
		if(!dataInfos.order_youhui.equals("0.00")) {
			sb.append("满减优惠：-" + dataInfos.order_youhui + "\r\n");
		}
		if(!dataInfos.first_youhui.equals("0.00")){
			sb.append("首单优惠：-"+dataInfos.first_youhui+"\r\n");
		}
		sb.append("实付："+dataInfos.amount+"\r\n");

		pec.escPrintText(sb.toString());

	}

}
