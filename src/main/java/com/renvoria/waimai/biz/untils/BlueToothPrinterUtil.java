/*
 * Formats one order as a receipt and sends it to the printer in two escPrintText calls. The first
 * holds the shop title, the order time and the item table built by BluetoothPrintFormatUtil. The
 * second is left-aligned and holds the total, the payment line, the customer details, the note,
 * the discounts and the amount paid.
 */
package com.renvoria.waimai.biz.untils;

import android.content.Context;
import android.text.TextUtils;

import com.eztlib.PrinterEscCmd;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.DataInfos;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.model.Products;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class BlueToothPrinterUtil {
	public static void Print(Context context, DataInfos data) {
		StringBuilder printText = new StringBuilder();
		PrinterEscCmd printer = new PrinterEscCmd();
		List<Products> product = data.products;
		LinkedHashMap<String, LinkedList<String>> menuMsgMap = new LinkedHashMap<String, LinkedList<String>>();
		LinkedList<String> menuList = new LinkedList<String>();
		for (Products p : product) {
			// Each row is name, quantity and price joined with "$", e.g. "Rice$2$12.00", for
			// printMenuMSG to lay out.
			menuList.add(p.product_name + "$" + p.product_number + "$" + p.product_price);
		}
		// All items go in one group under an empty key.
		menuMsgMap.put("", menuList);
		printText.append(Global.shop_title + "\n\n");
		printText.append(context.getString(R.string.下单时间)+ Utils.convertDate(data.dateline, "yyyy.MM.dd HH:mm") + "\r\n\n");
		printText.append(BluetoothPrintFormatUtil.printMenuMSG(menuMsgMap));
		printer.escPrintText(printText.toString());
		// Clears the buffer so the second print does not repeat the header and items.
		printText.delete(0, printText.length());
		printer.escAlign(PrinterEscCmd.ALIGN_MODE.ALIGN_Lift.getValue());
		printText.append(context.getString(R.string.合计)+ data.product_price);
		// online_pay 0 prints cash on delivery; otherwise pay_code chooses the label, where
		// "wxpay" and "alipay" get their own labels and any other value is shown as balance
		// payment.
		if (data.online_pay == 0) {
			printText.append(context.getString(R.string.支付方式货到付款));
		} else {
			String pay_code = "";
			String pay_status = "";
			if (data.pay_code.equals("wxpay")){
				pay_code = context.getString(R.string.微信支付);
			} else if (data.pay_code.equals("alipay")){
				pay_code = context.getString(R.string.支付宝支付);
			} else{
				pay_code = context.getString(R.string.余额支付);
			}
			if (data.pay_status == 1) {
				pay_status = context.getString(R.string.已支付);
			} else {
				pay_status = context.getString(R.string.未支付);
			}

			printText.append(context.getString(R.string.T_支付方式) + pay_code + pay_status);
		}
		printText.append(context.getString(R.string.T_客户详情));
		printText.append(context.getString(R.string.姓名) + data.contact +
				context.getString(R.string.手机号) + data.mobile +
				context.getString(R.string.地址) + data.addr + "\r\n\n");
		// The note is printed only when it is neither null nor empty.
		if (!TextUtils.isEmpty(data.note))
			printText.append(data.note + "\r\n\n");
		// Discounts are compared as strings, so only the exact value "0.00" hides the line.
		if (!data.order_youhui.equals("0.00")) {
			printText.append(context.getString(R.string.满减优惠) + data.order_youhui + "\r\n");// 满减优惠
		}
		if (!data.first_youhui.equals("0.00")) {
			printText.append(context.getString(R.string.首单优惠) + data.first_youhui + "\r\n");// 首单优惠
		}
		printText.append(context.getString(R.string.实付) + data.amount + "\r\n");
		printer.escPrintText(printText.toString());

	}
}
