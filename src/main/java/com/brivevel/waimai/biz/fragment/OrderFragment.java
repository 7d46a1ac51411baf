/*
 * Shows one page of orders for a status chosen per instance, fetched from "biz/order/items" as
 * soon as the view is built. The status comes in through the constructor and is read back from the
 * arguments in initView. Each successful reply replaces list and the adapter's rows, then switches
 * between the list and the ordernone placeholder. Tapping the placeholder sends the same request
 * again, and tapping a row opens OrderDetailActivity with that row's order id taken from list.
 */
package com.brivevel.waimai.biz.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseFragment;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.activity.OrderDetailActivity;
import com.renvoria.waimai.biz.adapter.OrderAdapter;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener {

	/**
	 * Stays 0 unless the constructor or the arguments supply a value.
	 */
	int status=0;
	/**
	 * Android recreates fragments through the no-argument constructor; status then comes back from
	 * the arguments it is also kept in.
	 */
	@SuppressLint("ValidFragment")
	public OrderFragment(int status){
		this.status = status;
		Bundle args = new Bundle();
		args.putInt("status", status);
		setArguments(args);
	}
	private ListView listView;
	private OrderAdapter adapter;
	private LinearLayout ordernone;
	private String orderId;
	/**
	 * Page sent with every request; nothing in this class changes it, so each request asks for
	 * page 1.
	 */
	private int num = 1;
	public OrderFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// The argument value replaces the field. A fragment built with the empty constructor and
		// no arguments keeps status 0.
		if (getArguments() != null) {
			status = getArguments().getInt("status");
		}
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new OrderAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		ordernone = (LinearLayout) view.findViewById(R.id.ordernone);
		ordernone.setOnClickListener(this);
		// Runs on each onCreateView, so the orders are fetched again whenever the view is rebuilt.
		request("biz/order/items");

	}

	List<Data> list = new ArrayList<Data>();

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ordernone:
			request("biz/order/items");
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position is used directly as an index into list, so list must still match the rows the
		// adapter shows.
		Data data = list.get(position);
		intent.putExtra("orderId", data.order_id);
		intent.setClass(getActivity(), OrderDetailActivity.class);
		startActivity(intent);
	}

	private void request(String api) {

		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			// For example, status 2 sends data={"status":2,"page":1}.
			obj.put("status", status);
			obj.put("page", num);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/order/items":
			if (apiResponse.message.equals("success")) {
				list = apiResponse.data.items;
				// The adapter gets the status along with the rows, and null is passed through
				// before the null check below.
				adapter.setdata(list, status);
				if (null == list || list.size() == 0) {
					ordernone.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				} else {
					ordernone.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			} else {
				// A non-success message is shown as it is, and the current rows and visibility are
				// left unchanged.
				Utils.tipDialog(getActivity(), apiResponse.message);
			}
			break;
		}
	}

	@Override
	public void onFailureOperation(String url) {
		// Every failed url gets the same network-error dialog, and nothing is retried
		// automatically.
		ProgressHUD.dismiss();
		Utils.tipDialog(getActivity(), getString(R.string.Title_网络异常));
	}
}
