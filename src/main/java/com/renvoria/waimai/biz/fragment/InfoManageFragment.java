/*
 * Shows one message type in a list and refreshes the unread badges of the messages screen.
 * onCreateView resolves the type, sets up an empty InfoAdapter and fires two posts at once:
 * biz/msg/items through request, with a loading dialog, and biz/info without one. HttpUtil answers
 * both through this fragment's onSuccesOperation or onFailureOperation, which tell them apart by
 * URL. A failure of either request closes the loading dialog and shows the network error.
 */
package com.renvoria.waimai.biz.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseFragment;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.activity.InfoManageActivity;
import com.renvoria.waimai.biz.adapter.InfoAdapter;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages of one type (0 order, 1 review, 2 complaint, 3 system) from biz/msg/items, one page
 * in InfoManageActivity's pager; it also sets that screen's unread badges from biz/info.
 */
public class InfoManageFragment extends BaseFragment {

	private ListView listView;
	private InfoAdapter adapter;
	/**
	 * Sent as the message type; set by the constructor, then read again from the arguments in
	 * onCreateView.
	 */
	int type;

	/**
	 * Used when Android re-creates the fragment; type then comes back from the arguments.
	 */
	public InfoManageFragment() {
	}

	/**
	 * The copy in the arguments lets a re-created fragment, built with the no-argument
	 * constructor, get its type back.
	 */
	@SuppressLint("ValidFragment")
	public InfoManageFragment(int type) {
		this.type = type;
		Bundle args = new Bundle();
		args.putInt("type", type);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With no arguments, type keeps its current value, which is 0 for a fresh fragment.
		if (getArguments() != null) {
			type = getArguments().getInt("type");
		}
		View view = inflater.inflate(R.layout.fragment_list, null);
		listView = (ListView) view.findViewById(R.id.listView);
		adapter = new InfoAdapter(getActivity());
		listView.setAdapter(adapter);
		request("biz/msg/items");
		HttpUtil.post("biz/info", new RequestParams(this), this);
		return view;
	}

	/**
	 * For type 2 the data field carries a JSON object with type 2 and page 1, so only the first
	 * page is asked for.
	 */
	private void request(String api) {
		// Dialogs need the activity: BaseFragment.getContext() is the application context.
		ProgressHUD.showLoadingMessage(getActivity(), getString(R.string.Title_加载), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("type", type);
			obj.put("page", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", obj.toString());
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/msg/items":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				adapter.setDatas(apiResponse.data.items);
			} else {
				Utils.tipDialog(getActivity(), apiResponse.message);
			}
			break;
		case "biz/info":
			// The unread counts by type go to the badges of the messages screen.
			if (apiResponse.message.equals("success")) {
				// The "" + turns the count into text, since setText(int) would take it as a string
				// resource id; InfoManageActivity.instance must be set while this fragment runs.
				InfoManageActivity.instance.orderInfo_msg.setText("" + apiResponse.data.odrmsg_count);
				InfoManageActivity.instance.evaluateInfo_msg.setText("" + apiResponse.data.pijmsg_count);
				InfoManageActivity.instance.complaintInfo_msg.setText("" + apiResponse.data.tsumsg_count);
				InfoManageActivity.instance.systemInfo_msg.setText("" + apiResponse.data.sysmsg_count);
			}
			break;
		}
	}

	@Override
	public void onFailureOperation(String url) {
		ProgressHUD.dismiss();
		Utils.tipDialog(getActivity(), getString(R.string.Title_网络异常));
	}
}
