/*
 * Binds one list row per review: the reviewer's nickname and face image, two star ratings, the
 * review text, a delivery-time label, the date, the shop's reply or a reply area, and an optional
 * photo grid. getView takes the Data item at the row's position from the inherited datas list and
 * fills the views on every call. It reuses a ViewHolder kept as the row's tag. The reply button
 * opens EvaluateReplyActivity with the item's order_id. Tapping a photo opens PreviewImage with
 * that row's photo list and the tapped index. The constructor casts its Context to
 * EvaluateManageActitity, so the adapter can only be built from that activity.
 */
package com.brivevel.waimai.biz.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseAdp;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.activity.EvaluateManageActitity;
import com.renvoria.waimai.biz.activity.EvaluateReplyActivity;
import com.renvoria.waimai.biz.activity.PreviewImage;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import com.renvoria.waimai.biz.adapter.GridViewAdapter;

public class EvaluateAdapter extends BaseAdp {

	private LayoutInflater mInflater;
	protected Context context;
	private EvaluateManageActitity actitity;
	ArrayList<String> photo_list;
	private GridViewAdapter gridViewAdapter;
	
	ArrayList<String> picture_list;

	public EvaluateAdapter(Context context) {
		super(context);
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		// The cast throws ClassCastException for any other kind of Context.
		this.actitity = (EvaluateManageActitity) context;
		
	}

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated; recycled
	 * rows get the holder back from getTag.
	 */
	private final class ViewHolder {
		private TextView nick;
		private TextView pei_time;
		private TextView content;
		private TextView dateline;
		private TextView reply;
		private TextView reply_time;
		private TextView button;
		private ImageView face;
		private LinearLayout mPicLl;
		private RelativeLayout mReplyLl ;

		private RatingBar fu;
		private RatingBar wei;
		private GridView gridView;
		GridLayout gridview;
		ImageView[] imgview = new ImageView[4];

		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
		 final Data item = datas.get(position);
		 // photo_list is a field that is overwritten on each getView call, so it only holds the
		 // list of the most recently bound row; the photo click handler reloads the list from
		 // datas instead of reading this field.
		 photo_list = (ArrayList<String>) item.photo_list;
		// A new row is inflated only when the list has no recycled view to offer.
		if(convertView==null){
			holder = new ViewHolder();
			convertView =  mInflater.inflate(R.layout.evaluat_item, null);
			holder.nick = (TextView) convertView.findViewById(R.id.nick);
			holder.pei_time = (TextView) convertView.findViewById(R.id.pei_time);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
			holder.reply = (TextView) convertView.findViewById(R.id.reply);
			holder.reply_time = (TextView) convertView.findViewById(R.id.reply_time);
			holder.face = (ImageView) convertView.findViewById(R.id.face);

			holder.gridView = (GridView) convertView.findViewById(R.id.gridView);
			
			holder.fu = (RatingBar) convertView.findViewById(R.id.fu);
			holder.wei = (RatingBar) convertView.findViewById(R.id.wei);

			holder.mReplyLl = (RelativeLayout) convertView.findViewById(R.id.mReplyLl);
			holder.mPicLl = (LinearLayout) convertView.findViewById(R.id.mPicLl);

			holder.button = (TextView) convertView.findViewById(R.id.button);
			holder.dateline = (TextView) convertView.findViewById(R.id.dateline);
		
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.nick.setText(item.member.nickname);
		
		// The face path is appended to Api.IMAGE_ADDRESS, and ImageLoader loads the image into the
		// view asynchronously.
		ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + item.member.face, holder.face);
		holder.fu.setRating(item.score_fuwu);
		holder.wei.setRating(item.score_kouwei);
	
		
		holder.content.setText(item.content);		
		// pei_time arrives as text, and parseInt throws NumberFormatException if it is not a
		// number. Below 60 picks the first label, 60 to 179 the second, and 180 or more the third;
		// for example "90" gives the second label.
		int time = Integer.parseInt(item.pei_time);		
		if (time<60) {
			holder.pei_time.setText(context.getString(R.string.准时送达));
		}else if (time<180&&time>=60) {
			holder.pei_time.setText(context.getString(R.string.二小时送达));
		}else{
			holder.pei_time.setText(context.getString(R.string.二小时后送达));
		}
		
		holder.dateline.setText(Utils.convertDate(item.dateline, "yyyy-MM-dd HH:mm"));
		
		// The listener is set again on every bind, so a recycled row opens the order of the item
		// it shows now.
		holder.button.setOnClickListener(new View.OnClickListener() {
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
		
		// Both branches set all three visibilities because a recycled row keeps the previous
		// item's state. A null or empty reply shows mReplyLl and hides the reply texts; any other
		// reply does the opposite.
		if (item.reply!=null&&item.reply.length()>0) {
			holder.mReplyLl.setVisibility(View.GONE);
			holder.reply.setVisibility(View.VISIBLE);
			holder.reply_time.setVisibility(View.VISIBLE);
			holder.reply.setText(item.reply);
			holder.reply_time.setText(item.reply_time);
			
		}else{
			holder.mReplyLl.setVisibility(View.VISIBLE);
			holder.reply.setVisibility(View.GONE);
			holder.reply_time.setVisibility(View.GONE);
		}
		
		// A have_photo of 0 hides the photo area. Any other value shows it and gives the grid a
		// new GridViewAdapter built from this row's photo_list.
		if (item.have_photo==0) {
			holder.mPicLl.setVisibility(View.GONE);
		}else{
			holder.mPicLl.setVisibility(View.VISIBLE);
			gridViewAdapter = new GridViewAdapter(context);
			gridViewAdapter.setDatas(photo_list);
			holder.gridView.setAdapter(gridViewAdapter);
			// the row position is kept on the grid so the click handler can find its item
			holder.gridView.setTag(position);
			  holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
              
	              @Override
	              public void onItemClick(AdapterView<?> parent, View view, int position,
	                      long id) {
	              
	              	// The handler's own position parameter is the tapped photo's index and shadows
	              	// the row position, so the row is found through the grid's tag.
	              	Integer tag = (Integer) parent.getTag();
	              	Data item = datas.get(tag);
	              	picture_list = (ArrayList<String>) item.photo_list;
	            	Intent intent = new Intent(context, PreviewImage.class);
	                // PreviewImage receives the photo list under "data" and the tapped photo index
	                // under "index".
	                intent.putExtra("data", picture_list);
	               	intent.putExtra("index", position);
	               	context.startActivity(intent);
		
	             
	              }
	          });
			
			}
		
		return convertView;
	}

}
