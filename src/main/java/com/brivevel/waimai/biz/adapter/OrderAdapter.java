/*
 * Binds one list row per order, showing the customer's contact name, mobile number, order id, the
 * order time with a resource suffix, the note and the address. The caller hands over data through
 * setdata, which replaces the list and status fields inherited from BaseAdp. It then calls
 * notifyDataSetChanged so the list calls getView again for the visible rows. getView uses a
 * ViewHolder kept as the row's tag to avoid repeated view lookups.
 */
package com.brivevel.waimai.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseAdp;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.Utils;

import java.util.List;

public class OrderAdapter extends BaseAdp {

	private LayoutInflater mInflater;
	private ViewHolder holder;
	protected Context context;
	
	public OrderAdapter(Context context) {
		super(context);
		this.mInflater = LayoutInflater.from(context);		
		this.context = context;
	}
	
	/**
	 * The given list is stored by reference, so the rows reflect whatever the caller's list holds
	 * at the next redraw.
	 */
	public void setdata(List<Data> datas, int status) {
		this.status = status;
		this.datas = datas;
		notifyDataSetChanged();
	}

	/**
	 * Caches a row's child views; it is filled once per inflated row and recovered with getTag on
	 * reuse.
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
		 private RelativeLayout wait_order_layout;
		 private RelativeLayout already_order_layout;
		 private RelativeLayout end_order_layout;
	
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the findViewById lookups happen only when no recycled view is supplied.
		if(convertView==null){
			holder = new ViewHolder();
			convertView =  mInflater.inflate(R.layout.order_item, null);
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
			
			holder.wait_order_layout = (RelativeLayout) convertView.findViewById(R.id.wait_order_layout);
			holder.already_order_layout = (RelativeLayout) convertView.findViewById(R.id.already_order_layout);
			holder.end_order_layout = (RelativeLayout) convertView.findViewById(R.id.end_order_layout);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// The item is read after the holder is ready, so fresh and recycled rows are filled by the
		// same code.
		Data item = datas.get(position);
		holder.username.setText(item.contact);
		holder.userphone.setText(item.mobile);
		// order_id is an int and is turned into text first, because TextView.setText(int) would
		// treat the number as a string resource id.
		holder.orderid.setText(Integer.toString(item.order_id));
         // convertDate formats dateline with the year.month.day hour:minute pattern.
         String time = Utils.convertDate(item.dateline, "yyyy.MM.dd HH:mm");
		holder.order_time.setText(time + context.getString(R.string.下单));
		holder.order_content.setText(item.note); 
		holder.order_address.setText(item.addr);	
		return convertView;
	}

}
