/*
 * Shows goods categories as rows with a title, an edit icon and a selection mark. Selection state
 * lives in a separate Boolean list indexed by row, which the caller supplies through setdata and
 * reads back through getdata. Tapping the mark flips that row's flag and redraws. Tapping the edit
 * icon opens a dialog prefilled with the category's title and sort order, and on confirm posts the
 * edited values to biz/cate/update with GoodsClassActivity.instance as owner and callback.
 */
package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseAdp;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.activity.GoodsClassActivity;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.widget.ManageDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductAdapter extends BaseAdp{

		private LayoutInflater mInflater;
		protected Context context;
		/**
		 * When false, the selection marks are hidden but still take up layout space.
		 */
		private boolean visflag;
		/**
		 * Must have at least as many entries as datas, because getView indexes it by row position.
		 */
		private List<Boolean> boolList;
		/**
		 * Holds only the most recently opened edit dialog; its button handlers dismiss through
		 * this field.
		 */
		private ManageDialog dialog;
		
		public ProductAdapter(Context context) {
			super(context);
			mInflater = LayoutInflater.from(context);
			this.context = context;
	}

		/**
		 * All three values are set before the redraw, so getView never sees a new data list with
		 * an old selection list.
		 */
		public void setdata(List<Data> datas,List<Boolean> boolList,boolean visflag) {
			this.visflag = visflag;
			this.boolList = boolList;
			this.datas = datas;
			notifyDataSetChanged();
		}
		
		/**
		 * Returns the same list the adapter mutates, so callers see taps as they happen.
		 */
		public List<Boolean> getdata() {
			return this.boolList;
		}

		/**
		 * Inflates class_item only for new views; recycled views reuse the holder stored in their
		 * tag.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.class_item, null);
				holder.title =(TextView) convertView.findViewById(R.id.title);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.ceb = (ImageView) convertView.findViewById(R.id.check);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
		final Data item = datas.get(position);
		holder.title.setText(item.title);
		if (visflag) {
			holder.ceb.setVisibility(View.VISIBLE);
		}else {
			holder.ceb.setVisibility(View.INVISIBLE);
		}
		
		holder.image.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {			
				dialog(context.getString(R.string.编辑分类), item.cate_id, item);
			}
		});
		
		// The mark's image is drawn from boolList each bind, so the state survives view recycling.
		if (boolList.get(position)) {
			 holder.ceb.setBackgroundResource(R.mipmap.chooseclick);
		}else {
			 holder.ceb.setBackgroundResource(R.mipmap.choosedefault);
		}
		
	// holder is assigned on two paths and so cannot be captured by the listener; this final copy
	// can.
	final ViewHolder holder1 = holder;
	 holder.ceb.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (boolList.get(position)) {
				boolList.set(position, false);
				 holder1.ceb.setBackgroundResource(R.mipmap.chooseclick);
				 notifyDataSetChanged();
			}else {
				boolList.set(position,true);
				holder1.ceb.setBackgroundResource(R.mipmap.choosedefault);
				notifyDataSetChanged(); 
			}
			
		}
	});
		
	
			return convertView;
		}
		
		

		public final class ViewHolder {
			private TextView title;
			private ImageView image;
			public ImageView ceb;
		}
		/**
		 * Prefills the two fields from the item; orderby is set as the second field's text.
		 */
		private void dialog(String title, final int cate_id, final Data item) {	
			// Uses the activity instance as the dialog context instead of the adapter's context.
			dialog = new ManageDialog(GoodsClassActivity.instance,title);
			final EditText editText1 = dialog.getEditText1();
			final EditText editText2 = dialog.getEditText2();
			editText1.setText(item.title);
			editText2.setText(item.orderby);
			 dialog.setOnPositiveListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sends cate_id with the trimmed field texts, so leading or trailing spaces
					// are never posted.
					RequestParams params = new RequestParams(GoodsClassActivity.instance);
					JSONObject obj = new JSONObject();
					try {
						obj.put("cate_id", cate_id);
						obj.put("title", editText1.getText().toString().trim());
						obj.put("orderby", editText2.getText().toString().trim());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					String data = obj.toString();
					params.put("data", data);
					HttpUtil.post("biz/cate/update", params, GoodsClassActivity.instance);
					// The dialog closes as soon as the request is sent, without waiting for the
					// server reply.
					dialog.dismiss();
				}
			});
			 dialog.setOnNegativeListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
	}
}
