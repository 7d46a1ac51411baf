package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvoria.waimai.biz.BaseAdp;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.activity.GoodsDetailActivity;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.model.Data;

import java.util.List;

/**
 * Goods rows (biz/product/items): photo, name, price and an edit control that opens
 * GoodsDetailActivity in edit mode. In edit mode (visflag) each row shows a tick box whose state
 * is boolList at the same index.
 */
public class ArraysAdapter extends BaseAdp {

	protected Context context;
	private List<Boolean> boolList;
	private boolean visflag;

	public ArraysAdapter(Context ctx) {
		super(ctx);
		this.context = ctx;
	}

	public void setdata(List<Data> datas, List<Boolean> boolList, boolean visflag) {
		this.datas = datas;
		this.boolList = boolList;
		this.visflag = visflag;
		notifyDataSetChanged();
	}

	/**
	 * Returns the same list that taps change in place, not a copy.
	 */
	public List<Boolean> getdata() {
		return boolList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.arrays_item, null);
			holder.photo = (ImageView) convertView.findViewById(R.id.photo);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.price = (TextView) convertView.findViewById(R.id.price);
			holder.check = (ImageView) convertView.findViewById(R.id.check);
			holder.edit = (TextView) convertView.findViewById(R.id.edit);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Data item = datas.get(position);
		ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + item.photo, holder.photo);
		holder.title.setText(item.title);
		holder.price.setText("￥" + item.price);

		holder.check.setVisibility(visflag ? View.VISIBLE : View.INVISIBLE);
		holder.check.setBackgroundResource(boolList.get(position) ? R.mipmap.chooseclick : R.mipmap.choosedefault);
		holder.check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolList.set(position, !boolList.get(position));
				notifyDataSetChanged();
			}
		});

		holder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// GoodsDetailActivity reads "type" and, for "edt", the row's Data under "item".
				// The adapter holds the application context, so the activity needs a new task.
				Intent intent = new Intent(context, GoodsDetailActivity.class);
				intent.putExtra("type", "edt");
				intent.putExtra("item", item);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	private final class ViewHolder {
		private ImageView photo;
		private TextView title;
		private TextView price;
		private ImageView check;
		private TextView edit;
	}
}
