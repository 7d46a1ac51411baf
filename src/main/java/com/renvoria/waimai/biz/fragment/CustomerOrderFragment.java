/*
 * Lists customers in a ListView. onCreateView builds the list and posts one request for page 1.
 * The success callback then either fills the adapter or shows the server's message, and any
 * failure shows a network-error tip. The type field picks which member list the server returns.
 * Tapping a row opens CustomerDetailActivity.
 */
package com.renvoria.waimai.biz.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvoria.waimai.biz.BaseAdp;
import com.renvoria.waimai.biz.BaseFragment;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.activity.CustomerDetailActivity;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Customers who have ordered (biz/member/items type 0); CustomerFansFragment shows the fans
 * (type 1) the same way. A tap opens the customer's detail with the row's Data under "item".
 */
public class CustomerOrderFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	/**
	 * Read only when the request is built in onCreateView, so a subclass must set it in its
	 * constructor, as CustomerFansFragment does.
	 */
	protected int type = 0;
	private ListView listView;
	private CustomerAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list, null);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new CustomerAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		// Only page 1 is asked for; no later page is requested anywhere in this class.
		request("biz/member/items");
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition returns the adapter's Data for that row, so the cast holds.
		Data data = (Data) parent.getItemAtPosition(position);
		Intent intent = new Intent(getActivity(), CustomerDetailActivity.class);
		intent.putExtra("item", data);
		startActivity(intent);
	}

	private void request(String api) {
		// Dialogs need the activity: BaseFragment.getContext() is the application context.
		ProgressHUD.showLoadingMessage(getActivity(), getString(R.string.Title_加载), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		// JSONObject.put with an int value throws only for a null key, which cannot happen here,
		// so the catch merely logs.
		try {
			obj.put("type", type);
			obj.put("page", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The server receives the JSON as a single "data" form field, e.g. {"type":0,"page":1}.
		params.put("data", obj.toString());
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		// Switching on url lets one callback serve several endpoints; only biz/member/items is
		// handled and other urls are ignored.
		switch (url) {
		case "biz/member/items":
			// The loading dialog is closed before the result is checked, so it goes away on both
			// success and a server error. message must be non-null, or equals throws.
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				// setDatas keeps the response's list itself and redraws the rows.
				adapter.setDatas(apiResponse.data.items);
			} else {
				Utils.tipDialog(getActivity(), apiResponse.message);
			}
			break;
		}
	}

	@Override
	public void onFailureOperation(String url) {
		// Every failed request, whatever its url, closes the loading dialog and shows the
		// network-error tip.
		ProgressHUD.dismiss();
		Utils.tipDialog(getActivity(), getString(R.string.Title_网络异常));
	}

	/**
	 * Customer row: face, nickname, mobile.
	 */
	private static class CustomerAdapter extends BaseAdp {

		CustomerAdapter(Context ctx) {
			super(ctx);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.customer_item, null);
				holder.face = (ImageView) convertView.findViewById(R.id.face);
				holder.nickname = (TextView) convertView.findViewById(R.id.nickname);
				holder.mobile = (TextView) convertView.findViewById(R.id.mobile);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Data item = datas.get(position);
			// face is a path relative to Api.IMAGE_ADDRESS, as with the other image paths in these
			// adapters.
			ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + item.face, holder.face);
			holder.nickname.setText(item.nickname);
			holder.mobile.setText(item.mobile);
			return convertView;
		}

		private static final class ViewHolder {
			private ImageView face;
			private TextView nickname;
			private TextView mobile;
		}
	}
}
