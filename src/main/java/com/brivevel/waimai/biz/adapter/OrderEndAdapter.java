/*
 * Binds one list row per order for the order list, and chooses for each order which status control
 * the row shows. getView fills the customer and order fields, the distance from Global's current
 * latitude and longitude, and a delivery-time text. The call icon goes through dialPhone, which
 * asks for confirmation before dialing. The reply button opens EvaluateReplyActivity for the
 * order. setdata swaps in a new list and status and asks the list to redraw.
 */
package com.brivevel.waimai.biz.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseAdp;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.activity.EvaluateReplyActivity;
import com.renvoria.waimai.biz.dialog.ConfirmDialog;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.Utils;

import java.util.List;

public class OrderEndAdapter extends BaseAdp {

	private LayoutInflater mInflater;
	private ViewHolder holder;
	protected Context context;
	
	public OrderEndAdapter(Context context) {
		super(context);
		this.mInflater = LayoutInflater.from(context);		
		this.context = context;
	}
	
	/**
	 * Replaces the inherited list and status, then notifyDataSetChanged makes the list rebind its
	 * visible rows.
	 */
	public void setdata(List<Data> datas, int status) {
		this.status = status;
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views; it is filled once per inflated row and recovered through getTag
	 * on reuse.
	 */
	private final class ViewHolder {
		 private TextView username;
		 private TextView userphone;
		 private TextView orderid;
		 private TextView order_time;
		 private TextView sendto_time;
		 private TextView order_content;
		 private TextView order_address;
		 private TextView distance;	
		 private TextView wait_order;
		 private TextView giveup_order;
		 private TextView get_order;
		 private TextView reply_order;
		 private TextView reply_no;
		 private TextView al_reply;
		 private ImageView call;
		 private RelativeLayout wait_order_layout;
		 private RelativeLayout already_order_layout;
		 private RelativeLayout end_order_layout;
	
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView =  mInflater.inflate(R.layout.order_end_item, null);
			holder.username = (TextView) convertView.findViewById(R.id.username);
			holder.userphone = (TextView) convertView.findViewById(R.id.userphone);
			holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
			holder.order_time = (TextView) convertView.findViewById(R.id.ordertime);
			holder.sendto_time = (TextView) convertView.findViewById(R.id.sendto_time);
			holder.order_content = (TextView) convertView.findViewById(R.id.order_content);
			holder.order_address = (TextView) convertView.findViewById(R.id.order_address);
			holder.distance = (TextView) convertView.findViewById(R.id.distance);
			holder.wait_order = (TextView) convertView.findViewById(R.id.wait_order);
			holder.giveup_order = (TextView) convertView.findViewById(R.id.giveup_order);
			holder.get_order = (TextView) convertView.findViewById(R.id.get_order);
			
			holder.end_order_layout = (RelativeLayout) convertView.findViewById(R.id.end_order_layout);
			holder.reply_order = (TextView) convertView.findViewById(R.id.reply_order);
			holder.reply_no = (TextView) convertView.findViewById(R.id.reply_no);
			holder.al_reply = (TextView) convertView.findViewById(R.id.al_reply);
			holder.call = (ImageView) convertView.findViewById(R.id.call);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Data item = datas.get(position);
		holder.username.setText(item.contact);
		holder.userphone.setText(item.mobile);
		holder.orderid.setText(Integer.toString(item.order_id));
         String time = Utils.convertDate(item.dateline, "yyyy.MM.dd HH:mm");
		holder.order_time.setText(time + context.getString(R.string.下单));		
		
		holder.order_content.setText(item.note); 
		holder.order_address.setText(item.addr);	
		
		// The distance is measured from the item's lat and lng to Global.latitude and
		// Global.longitude, so those must be set before rows are bound.
		String distance = Utils.getShortDistance(
				item.lat,item.lng ,Global.latitude,Global.longitude);
		holder.distance.setText(distance);
		// The row position is stored on the icon and read back at click time, so a recycled row
		// dials the number of the item it shows when tapped.
		holder.call.setTag(position);
		holder.call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Integer tag = (Integer) v.getTag();
				Data data =  datas.get(tag);
				dialPhone(context.getString(R.string.确定拨打客户电话),
						data.mobile);
				
			}
		});
		// This listener captures the final item from this bind and is replaced on every bind.
		holder.reply_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EvaluateReplyActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("order_id", item.order_id);
				intent.putExtras(bundle);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});		
		// The first matching branch wins. pei_type "0" with status 1 or 2 shows the first label.
		// pei_type "1" with status 1 or 2 and staff_id 0 shows the second. pei_type "0" with
		// status 3 shows the third. Status 8 with comment_status 1 and an empty reply shows the
		// reply button. Anything else shows order_status_label; for example, pei_type "1", status
		// 2 and staff_id 5 ends there. al_reply is hidden in every branch.
		if (item.pei_type.equals("0")&&(item.order_status==1 || item.order_status == 2)) {
			holder.reply_no.setText(context.getString(R.string.接单));
			holder.reply_no.setVisibility(View.VISIBLE);
			holder.al_reply.setVisibility(View.GONE);
			holder.reply_order.setVisibility(View.GONE);		
		}else if (item.pei_type.equals("1")&&(item.order_status==1 || item.order_status == 2)
				&& item.staff_id==0) {
			holder.reply_no.setText(context.getString(R.string.配送));
			holder.reply_no.setVisibility(View.VISIBLE);
			holder.al_reply.setVisibility(View.GONE);
			holder.reply_order.setVisibility(View.GONE);		
		}else if (item.pei_type.equals("0")&&item.order_status == 3) {
			holder.reply_no.setText(context.getString(R.string.自己送));
			holder.reply_no.setVisibility(View.VISIBLE);
			holder.al_reply.setVisibility(View.GONE);
			holder.reply_order.setVisibility(View.GONE);		
		}else if (item.order_status == 8&& item.comment_status==1
				&& item.comment_info.reply.length()<=0) {
			holder.reply_no.setVisibility(View.GONE);
			holder.al_reply.setVisibility(View.GONE);
			holder.reply_order.setVisibility(View.VISIBLE);	
			holder.reply_order.setText(R.string.回复评价);
		}else{
			holder.reply_no.setText(item.order_status_label);
			holder.reply_no.setVisibility(View.VISIBLE);
			holder.al_reply.setVisibility(View.GONE);
			holder.reply_order.setVisibility(View.GONE);
		}
		
		// The text always uses the same resource label followed by the raw pei_time in
		// parentheses; no time thresholds are applied here.
		holder.sendto_time.setText(context.getString(R.string.准时送达)+"("+item.pei_time+")");

		return convertView;
	}
	/**
	 * Shows a confirm dialog captioned with the title, the number and "?"; the negative button has
	 * no listener and only closes the dialog. The positive button starts ACTION_CALL with a tel:
	 * URI, which needs the CALL_PHONE permission, or startActivity throws SecurityException.
	 */
	private void dialPhone(String title, final String mobile) {
		new ConfirmDialog(context).setCaption(title+mobile+"?")
				.setNegativeButton(context.getString(R.string.取消空格), null)
				.setPositiveButton(context.getString(R.string.确认空格), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + mobile));
						context.startActivity(intent);
					}
				}).show();
	}
}
