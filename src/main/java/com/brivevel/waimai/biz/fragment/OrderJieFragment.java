/*
 * Shows a paged list of orders requested with status 1, and removes a row when the server confirms
 * a "biz/order/jiedan" or "biz/order/cancel" call. This class does not send those two calls
 * itself. The static instance gives other code the live fragment, and Global.position gives the
 * index of the row to drop. Paging follows pageNum: pull-down resets it to 1 and replaces the
 * rows, pull-up increments it and appends, and a refusal or failure of a later page steps it back.
 * Row removal works on list, which is the object handed to setDatas for the first page.
 */
package com.brivevel.waimai.biz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.activity.OrderDetailActivity;
import com.renvoria.waimai.biz.adapter.OrderJieAdapter;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.BaseFragment;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderJieFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener {
	

	private PullToRefreshListView listView;
	private OrderJieAdapter adapter;
	private LinearLayout ordernone;
	private int orderId;
	
	/**
	 * Set in initView to the most recently built fragment; nothing in this class clears it.
	 */
	public static OrderJieFragment instance = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// Reassigned each time the view is built, so it points at the newest instance.
		instance = this;
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		adapter = new OrderJieAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Going back to page 1 makes onSuccesOperation replace the adapter's rows instead
				// of appending.
				pageNum = 1;
				request("biz/order/items", pageNum);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Asks for the next page; if it is refused or fails, pageNum is stepped back so
				// the same page is asked for again.
				pageNum++;
				request("biz/order/items", pageNum);
			}
		});
		ordernone = (LinearLayout)view.findViewById(R.id.ordernone);
		ordernone.setOnClickListener(this);

	}

	List<Data> list = new ArrayList<Data>();

	/**
	 * Page the next list reply is taken to belong to: 1 replaces the rows, anything greater
	 * appends.
	 */
	int pageNum = 1;

	@Override
	public void onStart() {
		super.onStart();
		// Reset on every start, so returning to the fragment reloads from page 1.
		pageNum = 1;
		request("biz/order/items", pageNum);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ordernone:
			// Reuses the current pageNum, so after an empty first page this asks for page 1 again.
			request("biz/order/items", pageNum);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		
		Intent intent = new Intent();
		// The id comes from the row's R.id.orderid text; non-numeric text throws
		// NumberFormatException.
		intent.putExtra("orderId", Integer.parseInt(((TextView)view.findViewById(R.id.orderid)).getText().toString().trim()));
		intent.setClass(getActivity(), OrderDetailActivity.class);
		startActivity(intent);
	}

	/**
	 * Sends {"status":1,"page":page} as the form field "data".
	 */
	private void request(String api,final int page) {
		// Every url branch in onSuccesOperation except default dismisses this HUD, and so does
		// onFailureOperation.
		ProgressHUD.showLoadingMessage(getActivity(), getString(R.string.Title_加载), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("status", 1);
			obj.put("page", page);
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
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				// list keeps every row shown: later pages are appended to it.
				list = pageNum == 1 ? apiResponse.data.items : list;
				// Only the first page chooses between the placeholder and the list. Later pages
				// send only their new rows to appendDatas.
				if (pageNum == 1) {
					if (null == list || list.size() == 0) {
						ordernone.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					} else {
						ordernone.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter.setDatas(list);
					}
				} else {
					adapter.appendDatas(apiResponse.data.items);
				}
			} else {
				Utils.tipDialog(getActivity(), apiResponse.message);
				// Rolls back a refused later page, e.g. from 4 to 3, so the next pull-up asks for
				// page 4 again.
				if (pageNum > 1) {
					pageNum--;
				}
			}
			listView.onRefreshComplete();
			break;
		case "biz/order/jiedan":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				Utils.tipDialog(getActivity(), getString(R.string.接单成功));
				// Global.position must be a valid index into list. With 5 rows, removing index 2
				// leaves 4 and moves the rows below up by one, and an out-of-range index throws
				// IndexOutOfBoundsException.
				list.remove(Global.position);
				adapter.notifyDataSetChanged();
			} else {
				Utils.tipDialog(getActivity(), apiResponse.message);
			}
			break;
		case "biz/order/cancel":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				// Same removal as for "biz/order/jiedan", but with no success dialog.
				list.remove(Global.position);
				adapter.notifyDataSetChanged();
			} else {
				Utils.tipDialog(getActivity(), apiResponse.message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailureOperation(String url) {
		// A page that did not come is asked for again by the next pull-up.
		ProgressHUD.dismiss();
		listView.onRefreshComplete();
		// Only a failed list request rolls pageNum back; failed jiedan or cancel calls leave the
		// paging as it is.
		if (url.equals("biz/order/items") && pageNum > 1) {
			pageNum--;
		}
		Utils.tipDialog(getActivity(), getString(R.string.Title_网络异常));
	}
}
