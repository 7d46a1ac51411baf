/*
 * Shows orders of status 3 in a pull-to-refresh list, paging through biz/order/items. onStart and
 * pull-down load page 1, and pull-up raises pageNum and asks for the next page. onSuccesOperation
 * replaces the adapter's rows on page 1 and appends them on later pages; on page 1 it also swaps
 * between the list and the empty placeholder. After a server error or network failure, pageNum is
 * stepped back, but only while it is above 1. Tapping a row opens OrderDetailActivity with the id
 * read from that row's text.
 */
package com.renvoria.waimai.biz.fragment;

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
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.activity.OrderDetailActivity;
import com.renvoria.waimai.biz.adapter.OrderEndAdapter;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.BaseFragment;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEndFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private PullToRefreshListView listView;
	private LinearLayout ordernone;
	private OrderEndAdapter adapter;
	private int orderId;

	List<Data> list = new ArrayList<Data>();
	/**
	 * Page of the latest request, shared by the refresh listeners, onStart and the callbacks.
	 * onSuccesOperation reads it to choose between replacing and appending, so it must still hold
	 * the requested page when the response arrives.
	 */
	int pageNum = 1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_order, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		listView = (PullToRefreshListView) view.findViewById(R.id.listView);
		adapter = new OrderEndAdapter(getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		// BOTH turns on pull-down, which reloads from page 1, and pull-up, which fetches the next
		// page.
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

				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);

				pageNum = 1;
				request("biz/order/items", pageNum);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Raised before the request, so after page 1 a pull-up asks for page 2. The
				// failure paths lower it again, so the same page is asked for next time.
				pageNum++;
				request("biz/order/items", pageNum);
			}
		});

		ordernone = (LinearLayout) view.findViewById(R.id.ordernone);
		ordernone.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs each time the fragment starts, for example when coming back from the detail screen.
		// It resets paging and reloads the first page.
		pageNum = 1;
		request("biz/order/items", pageNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ordernone:
			// Retries with the current pageNum rather than resetting it to 1.
			request("biz/order/items", pageNum);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// The id comes from the orderid TextView of the tapped row, not from list. parseInt throws
		// NumberFormatException if that text is not an integer.
		intent.putExtra(
				"orderId",
				Integer.parseInt(((TextView) view.findViewById(R.id.orderid))
						.getText().toString().trim()));
		intent.setClass(getActivity(), OrderDetailActivity.class);
		startActivity(intent);
	}

	private void request(String api, int page) {
		ProgressHUD.showLoadingMessage(getActivity(),
				getString(R.string.Title_加载), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			// This fragment always sends status 3; only page varies.
			obj.put("status", 3);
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
				// list holds only the latest page's items, not every row shown.
				list = apiResponse.data.items;
				// Only page 1 toggles the placeholder. An empty page 2, for example, appends
				// nothing and leaves the list visible.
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
					adapter.appendDatas(list);
				}
			} else {
				Utils.tipDialog(getActivity(), apiResponse.message);
				// A failed page is given back, so a page 3 error leaves pageNum at 2 and the next
				// pull-up asks for 3 again.
				if (pageNum > 1) {
					pageNum--;
				}
			}
			// 下拉刷新完成
			listView.onRefreshComplete();
			break;

		}
	}

	@Override
	public void onFailureOperation(String url) {
		// A page that did not come is asked for again by the next pull-up.
		ProgressHUD.dismiss();
		listView.onRefreshComplete();
		if (pageNum > 1) {
			pageNum--;
		}
		Utils.tipDialog(getActivity(), getString(R.string.Title_网络异常));
	}

}
