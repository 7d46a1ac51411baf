package com.renvoria.waimai.biz.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;

import java.util.List;

/**
 * Bluetooth device rows for BluetoothActivity: the device name, and under it the address when
 * the caller gave one for that row (the unpaired list gives none).
 */
public class PairAdapter extends RowsAdapter<String> {

	private List<String> pairAddress;

	public PairAdapter(Context context, List<String> names) {
		super(context);
		datas = names;
	}

	public void setPairAddress(List<String> pairAddress) {
		this.pairAddress = pairAddress;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.pair_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.address = (TextView) convertView.findViewById(R.id.address);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(datas.get(position));
		// The paired list's placeholder row (no devices) has no address.
		if (pairAddress != null && position < pairAddress.size()) {
			holder.address.setText(pairAddress.get(position));
			holder.address.setVisibility(View.VISIBLE);
		} else {
			holder.address.setVisibility(View.GONE);
		}
		return convertView;
	}

	private final class ViewHolder {
		private TextView name;
		private TextView address;
	}
}
