/*
 * Shows a paged list of orders requested with status 2 and updates single rows when the server
 * confirms delivery-stage calls. "biz/order/pei" and "biz/order/qiang" replace the row at
 * Global.position with the order in the reply, and "biz/order/delivered" removes that row. This
 * class does not send these calls; the static instance gives other code the live fragment. Paging
 * follows pageNum: pull-down resets it to 1 and replaces the rows, pull-up increments it and
 * appends, and a refusal or failure of a later page steps it back. Row edits act on list, which is
 * the object handed to setDatas for the first page.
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
import com.renvoria.waimai.biz.adapter.OrderPeiAdapter;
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

public class OrderPeiFragment extends BaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener {
	

	private PullToRefreshListView listView;
	private OrderPeiAdapter adapter;
	private LinearLayout ordernone;
	private int orderId;
	
	/**
	 * Set in initView to the most recently built fragment; nothing in this class clears it.
	 */
	public static OrderPeiFragment instance = null;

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
		adapter = new OrderPeiAdapter(getActivity());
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
				// Asks for the next page; a refusal or failure steps pageNum back so the same page
				// is asked for again.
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
	 * Sends {"status":2,"page":page} as the form field "data".
	 */
	private void request(String api,final int page) {
		// Every url branch in onSuccesOperation except default dismisses this HUD, and so does
		// onFailureOperation.
		ProgressHUD.showLoadingMessage(getActivity(), getString(R.string.Title_加载), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("status", 2);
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
		case "biz/order/pei":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				// replace the order in place with the updated one
				list.set(Global.position, apiResponse.data.order);
				// Makes the list redraw so the replaced row shows the new order; an out-of-range
				// Global.position would already have thrown in list.set.
				adapter.notifyDataSetChanged();
				Utils.tipDialog(getActivity(), getString(R.string.开始配送));
			} else {
				Utils.tipDialog(getActivity(), apiResponse.message);
			}
			break;
		case "biz/order/qiang":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				// Same in-place replacement as for "biz/order/pei"; only the confirmation dialog
				// differs.
				list.set(Global.position, apiResponse.data.order);
				adapter.notifyDataSetChanged();
				Utils.tipDialog(getActivity(), getString(R.string.自己送));
			} else {
				Utils.tipDialog(getActivity(), apiResponse.message);
			}
			break;
		case "biz/order/delivered":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				// The delivered order leaves the list. With 5 rows, index 2 goes and the rows
				// below move up, so any later use of Global.position must match the new indexes.
				list.remove(Global.position);
				adapter.notifyDataSetChanged();
				Utils.tipDialog(getActivity(), getString(R.string.已送达));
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
		// Only a failed list request rolls pageNum back; failed pei, qiang or delivered calls
		// leave the paging as it is.
		if (url.equals("biz/order/items") && pageNum > 1) {
			pageNum--;
		}
		Utils.tipDialog(getActivity(), getString(R.string.Title_网络异常));
	}
}
