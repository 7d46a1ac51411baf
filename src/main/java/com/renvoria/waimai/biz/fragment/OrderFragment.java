/*
 * Loads orders for one status from biz/order/items into a plain ListView, or shows a clickable
 * placeholder when none come back. The status is given through the constructor and copied into the
 * fragment arguments. initView reads it back from there, so a re-created fragment asks for the
 * same status. A request is sent each time the view is created and each time the placeholder is
 * tapped. Tapping a row opens OrderDetailActivity with that row's order_id.
 */
package com.renvoria.waimai.biz.fragment;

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
import com.renvoria.waimai.biz.R;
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

public class OrderFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private ListView listView;
	private LinearLayout ordernone;
	private OrderAdapter adapter;
	private String orderId;
	/**
	 * Not changed anywhere in this file, so every request asks for page 1.
	 */
	private int num = 1;

	List<Data> list = new ArrayList<Data>();
	/**
	 * Stays 0 if the no-argument constructor ran and no arguments were set.
	 */
	int status;

	/**
	 * Used when Android re-creates the fragment; status then comes back from the arguments.
	 */
	public OrderFragment() {
	}

	/**
	 * status is also kept in the fragment arguments, which Android hands back when it re-creates
	 * the fragment.
	 */
	@SuppressLint("ValidFragment")
	public OrderFragment(int status) {
		this.status = status;
		Bundle args = new Bundle();
		args.putInt("status", status);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// Restores status before the request below uses it. Without this step, a fragment
		// re-created through the no-argument constructor would send status 0.
		if (getArguments() != null) {
			status = getArguments().getInt("status");
		}
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new OrderAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		ordernone = (LinearLayout) view.findViewById(R.id.ordernone);
		ordernone.setOnClickListener(this);
		
		// Sent on every onCreateView, so rebuilding the view reloads the list.
		request("biz/order/items");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ordernone:
			request("biz/order/items");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// position indexes list directly, because the adapter was handed this same list in
		// onSuccesOperation.
		Data data = list.get(position);
		intent.putExtra("orderId", data.order_id);
		intent.setClass(getActivity(), OrderDetailActivity.class);
		startActivity(intent);
	}

	private void request(String api) {
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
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
				// The adapter receives status along with the rows.
				adapter.setdata(list, status);
				// A null or empty result shows the placeholder, which doubles as the retry button.
				if (null == list || list.size() == 0) {
					ordernone.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);

				} else {
					ordernone.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.tipDialog(getActivity(), apiResponse.message);
			}
			break;

		}
	}

	@Override
	public void onFailureOperation(String url) {
		// Only an error tip is shown; the list and placeholder keep their current state.
		ProgressHUD.dismiss();
		Utils.tipDialog(getActivity(), getString(R.string.Title_网络异常));
	}

}
