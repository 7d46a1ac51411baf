/*
 * Shows a paged list of orders requested with status 3 from "biz/order/items", and reloads it from
 * page 1 each time the fragment starts. Pull-down resets pageNum to 1 and replaces the adapter's
 * rows. Pull-up increments pageNum and appends the rows that come back. Tapping the ordernone
 * placeholder repeats the request for the current page. The response handlers read pageNum when
 * the reply arrives, not the page that was sent, so pageNum is the state that links the refresh
 * callbacks, request and the two handlers.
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
		AdapterView.OnItemClickListener,View.OnClickListener {
	

	private PullToRefreshListView listView;
	private OrderEndAdapter adapter;
	private LinearLayout ordernone;
	private int orderId;
	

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
		// Mode.BOTH turns on both gestures; the listener below maps pull-down to a reload and
		// pull-up to the next page.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Text for the pull header's last-updated label: the current date and time,
				// abbreviated and formatted for the activity's locale.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum = 1;
				request("biz/order/items", pageNum);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before sending, so with page 1 shown this asks for page 2; both
				// handlers step it back if that page is refused or fails.
				pageNum++;
				request("biz/order/items", pageNum);
			}
		});
		ordernone = (LinearLayout)view.findViewById(R.id.ordernone);
		ordernone.setOnClickListener(this);

	}

	List<Data> list = new ArrayList<Data>();

	/**
	 * Page the next reply is taken to belong to: 1 means replace the shown rows, anything greater
	 * means append.
	 */
	int pageNum = 1;

	@Override
	public void onStart() {
		super.onStart();
		// Reset on every start, so coming back to the fragment reloads the first page instead of
		// appending to the old rows.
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
		// The id is parsed from the tapped row's R.id.orderid text, not from list; text that is
		// not an integer throws NumberFormatException.
		intent.putExtra("orderId", Integer.parseInt(((TextView)view.findViewById(R.id.orderid)).getText().toString().trim()));
		intent.setClass(getActivity(), OrderDetailActivity.class);
		startActivity(intent);
	}

	private void request(String api,final int page) {
		// The loading HUD is dismissed in the "biz/order/items" success branch and in
		// onFailureOperation.
		ProgressHUD.showLoadingMessage(getActivity(), getString(R.string.Title_加载), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("status", 3);
			obj.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		// The JSON goes out as the single form field "data", such as {"status":3,"page":2} for a
		// pull-up from page 1.
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/order/items":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				// list is overwritten with the latest reply's rows, so after a pull-up it holds
				// only that page.
				list = apiResponse.data.items;
				if (pageNum == 1) {
					// A null or empty first page swaps the list for the ordernone placeholder. A
					// later page skips this check and goes to appendDatas as it is.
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
				// A refused later page rolls pageNum back, e.g. from 3 to 2, so the next pull-up
				// asks for page 3 again.
				if (pageNum > 1) {
					pageNum--;
				}
			}
			// Ends the pull animation whether or not the server answered "success".
			listView.onRefreshComplete();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailureOperation(String url) {
		// Every failed url gets the same generic network-error dialog. A page that did not come is
		// asked for again by the next pull-up.
		ProgressHUD.dismiss();
		listView.onRefreshComplete();
		if (pageNum > 1) {
			pageNum--;
		}
		Utils.tipDialog(getActivity(), getString(R.string.Title_网络异常));
	}
}
