/*
 * Binds one list row per order awaiting acceptance, with the customer fields, the distance from
 * Global's position, a call icon that confirms before dialing, and accept and refuse buttons that
 * post to the server. Accepting shows a loading HUD, then sends order_id and Global.pei_type to
 * "biz/order/jiedan". Refusing sends only order_id to "biz/order/cancel". Both record the row in
 * Global.position before posting and pass OrderJieFragment.instance as both the request owner and
 * the callback. So that static instance must be set before either button is tapped.
 */
package com.brivevel.waimai.biz.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseAdp;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.dialog.ConfirmDialog;
import com.renvoria.waimai.biz.fragment.OrderJieFragment;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderJieAdapter extends BaseAdp {

	private LayoutInflater mInflater;
	private ViewHolder holder;
	protected Context context;
	
	public OrderJieAdapter(Context context) {
		super(context);
		this.mInflater = LayoutInflater.from(context);		
		this.context = context;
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
		 private ImageView call;
		 private RelativeLayout wait_order_layout;
		 private RelativeLayout already_order_layout;
		 private RelativeLayout end_order_layout;
	
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder = new ViewHolder();
			convertView =  mInflater.inflate(R.layout.order_jie_item, null);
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
		
		// The distance runs from the item's lat and lng to Global.latitude and Global.longitude,
		// which must be set before rows are bound.
		String distance = Utils.getShortDistance(
				item.lat,item.lng ,Global.latitude,Global.longitude);
		holder.distance.setText(distance);
		// The position is kept on the icon and read back on click, so the number always comes from
		// the item the row currently shows.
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
		holder.order_content.setText(item.note); 
		holder.order_address.setText(item.addr);	
		holder.get_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The HUD is shown before the request is built, so it is visible for the whole
				// request.
				ProgressHUD.showLoadingMessage(context, context.getString(R.string.Title_请稍等), false);
				// Global.position records which row this request concerns; it is shared by both
				// buttons and every row, so the latest tap overwrites it.
				Global.position = position;
				RequestParams params = new RequestParams(OrderJieFragment.instance);
				JSONObject obj = new JSONObject();
				// A JSONException is only printed; the request is still posted with whatever
				// fields were added.
				try {
					obj.put("order_id", item.order_id);
					obj.put("pei_type", Global.pei_type);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String data = obj.toString();
				params.put("data", data);
				HttpUtil.post("biz/order/jiedan", params, OrderJieFragment.instance);
				
			}
		});
		holder.giveup_order.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//拒绝
				Global.position = position;
				// Unlike accepting, refusing shows no loading message before posting.
				RequestParams params = new RequestParams(OrderJieFragment.instance);
				JSONObject obj = new JSONObject();
				try {
					obj.put("order_id", item.order_id);				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String data = obj.toString();
				params.put("data", data);
				// The body carries order_id alone; pei_type is not sent for a refusal.
				HttpUtil.post("biz/order/cancel", params, OrderJieFragment.instance);
			}
		});
		return convertView;
	}
	/**
	 * Asks for confirmation with the title, the number and "?" as the caption. The positive button
	 * starts ACTION_CALL with a tel: URI, which needs the CALL_PHONE permission, or startActivity
	 * throws SecurityException.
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
