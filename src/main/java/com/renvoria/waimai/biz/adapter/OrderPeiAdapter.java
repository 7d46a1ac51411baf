/*
 * Binds a list of delivery orders into rows showing contact, phone, order number, order time,
 * note, address and distance, with one status button per row. The button's label and action depend
 * on the order's pei_type and order_status. Its taps store the row index in Global.position, show
 * a loading HUD and post the order_id to a server endpoint with OrderPeiFragment.instance as both
 * request owner and callback. Tapping the phone icon asks for confirmation before starting a call.
 * Callers must give rows through setdata before the list draws.
 */
package com.renvoria.waimai.biz.adapter;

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
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.dialog.ConfirmDialog;
import com.renvoria.waimai.biz.fragment.OrderPeiFragment;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPeiAdapter extends BaseAdp{

		private LayoutInflater mInflater;
		private ViewHolder holder;
		protected Context context;
		
		/**
		 * Caches the inflater once so getView does not look it up for every row.
		 */
		public OrderPeiAdapter(Context context) {
			super(context);
			mInflater = LayoutInflater.from(context);
			this.context = context;
	}

		/**
		 * Swaps in the order list and status, then redraws every visible row; the list is kept by
		 * reference, not copied.
		 */
		public void setdata(List<Data> datas,int status) {
			this.status = status;
			this.datas = datas;
			notifyDataSetChanged();
		}

	

		/**
		 * Uses the view-holder pattern: findViewById runs only when a row view is first inflated,
		 * and recycled views reuse their tagged holder.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.order_pei_item, null);
				holder.username =(TextView) convertView.findViewById(R.id.username);
				holder.userphone = (TextView) convertView.findViewById(R.id.userphone);
				holder.orderid = (TextView) convertView.findViewById(R.id.orderid);
				holder.order_time = (TextView) convertView.findViewById(R.id.ordertime);
				holder.sendto_time = (TextView) convertView.findViewById(R.id.sendto_time);
				holder.order_content = (TextView) convertView.findViewById(R.id.order_content);
				holder.order_address = (TextView) convertView.findViewById(R.id.order_address);
				holder.distance = (TextView) convertView.findViewById(R.id.distance);
				holder.pei_order = (TextView) convertView.findViewById(R.id.pei_order);
				holder.already_order_layout = (RelativeLayout) convertView.findViewById(R.id.already_order_layout);
				holder.imageView = (ImageView) convertView.findViewById(R.id.call);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
		// Every field is rebound on each call because a recycled view still shows the previous
		// row's values.
		final Data item = datas.get(position);
		holder.username.setText(item.contact);
		holder.userphone.setText(item.mobile);
		holder.orderid.setText(Integer.toString(item.order_id));
		String time = Utils.convertDate(item.dateline, "yyyy.MM.dd HH:mm");
		holder.order_time.setText(time + context.getString(R.string.下单));
		holder.order_content.setText(item.note);
		holder.order_address.setText(item.addr);
		// Distance is measured from the order's coordinates to the device position held in Global,
		// so it is only as current as those globals.
		String distance = Utils.getShortDistance(item.lat, item.lng, Global.latitude, Global.longitude);
		holder.distance.setText(distance);
		// The phone listener reads the row from this tag rather than the captured position, so a
		// recycled view dials the row it currently shows.
		holder.imageView.setTag(position);
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Integer pos=(Integer) v.getTag();
				Data data = datas.get(pos);
				dialPhone(context.getString(R.string.确定拨打客户电话), data.mobile);
			}
		});
		
		// pei_type must be non-null, since equals is called on it; order_status 1 or 2 with
		// pei_type "0" offers the delivery action.
		if (item.pei_type.equals("0") && (item.order_status == 1 || item.order_status == 2))	{
			holder.pei_order.setText(context.getString(R.string.待配送));
			holder.pei_order.setBackgroundResource(R.drawable.orange_btn_bg);
			holder.pei_order.setPadding(30, 20, 30, 20);
			holder.pei_order.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Records which row was tapped in a shared static so the response handler can
					// find that row later.
					Global.position = position;
					ProgressHUD.showLoadingMessage(context, context.getString(R.string.Title_请稍等), false);
					RequestParams params = new RequestParams(OrderPeiFragment.instance);
					JSONObject obj = new JSONObject();
					try {
						obj.put("order_id", item.order_id);
					} catch (JSONException e) {					
						e.printStackTrace();
					}
					String data = obj.toString();
					params.put("data", data);
					HttpUtil.post("biz/order/pei", params, OrderPeiFragment.instance);			
				}
			});
		}else if (item.pei_type.equals("1") && (item.order_status == 1 || item.order_status == 2) 
				&& item.staff_id == 0) //自己配送      //抢单
			{
			// Reached only when pei_type is "1", order_status is 1 or 2 and staff_id is 0; for
			// example staff_id 5 falls through to the grey label branch.
			holder.pei_order.setText(context.getString(R.string.自己送));
			holder.pei_order.setBackgroundResource(R.drawable.orange_btn_bg);
			holder.pei_order.setPadding(30, 20, 30, 20);
			holder.pei_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Global.position = position;
					RequestParams params = new RequestParams(OrderPeiFragment.instance);
					ProgressHUD.showLoadingMessage(context, context.getString(R.string.Title_请稍等), false);
					JSONObject obj = new JSONObject();
					try {
						obj.put("order_id", item.order_id);
					} catch (JSONException e) {					
						e.printStackTrace();
					}
					String data = obj.toString();
					params.put("data", data);
					HttpUtil.post("biz/order/qiang", params, OrderPeiFragment.instance);		
					}
				});
			}else if (item.pei_type.equals("0") && item.order_status == 3 ){
				// pei_type "0" with order_status 3 offers the delivered action, posting to
				// biz/order/delivered.
				holder.pei_order.setText(context.getString(R.string.已送达));
				holder.pei_order.setBackgroundResource(R.drawable.orange_btn_bg);
				holder.pei_order.setPadding(30, 20, 30, 20);
				holder.pei_order.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Global.position=position;
						ProgressHUD.showLoadingMessage(context, context.getString(R.string.Title_请稍等), false);
						RequestParams params = new RequestParams(OrderPeiFragment.instance);
						JSONObject obj = new JSONObject();
						try {
							obj.put("order_id", item.order_id);
						} catch (JSONException e) {					
							e.printStackTrace();
						}
						String data = obj.toString();
						params.put("data", data);
						HttpUtil.post("biz/order/delivered", params, OrderPeiFragment.instance);		
						
					}
				});
			} else{
				// Any other combination shows the server's status label on a grey button.
				holder.pei_order.setBackgroundResource(R.drawable.gray_btn);
				holder.pei_order.setText(item.order_status_label);
				holder.pei_order.setPadding(30, 20, 30, 20);
				// Clearing the listener stops a recycled view from keeping a tap action set for an
				// earlier row.
				holder.pei_order.setOnClickListener(null);
			}
		
	
			return convertView;
		}
		/**
		 * The caption is the title followed by the number and a question mark; nothing is dialled
		 * unless the positive button is pressed.
		 */
		private void dialPhone(String title, final String mobile) {	
			
			new ConfirmDialog(context)
			.setCaption(title + mobile + "?")
			.setNegativeButton(context.getString(R.string.取消空格), null)
			.setPositiveButton(context.getString(R.string.确认空格), new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// ACTION_CALL places the call directly rather than opening the dialer, which
					// needs the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mobile));
					context.startActivity(intent);			
				}
			}).show();
		}
		

		private final class ViewHolder {
			private TextView username, userphone, orderid, order_time, sendto_time, order_content, order_address, end_pei_order,
							distance, wait_order, zi_pei_order,
							get_order, giveup_order,pei_order;
			private ImageView imageView;
			private RelativeLayout wait_order_layout, already_order_layout, end_order_layout;
			
		}
}
