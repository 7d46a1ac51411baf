/*
 * Polls the order-reminder endpoint each time a broadcast arrives and passes any non-zero counts
 * on as a new broadcast. onReceive keeps the Context and calls requestRemind, which posts through
 * HttpUtil with this object as the callback. onSuccesOperation then stores the returned dateline,
 * new_order and cui_order and calls sendMessage for each non-zero count. The instance fields carry
 * state between broadcasts: isFirst chooses the starting timestamp, and dataline carries the
 * cursor returned by the server into the next request.
 */
package com.renvoria.waimai.biz.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.finalteam.okhttpfinal.HttpCycleContext;
import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.StatsReq;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpOperation;
import com.renvoria.waimai.biz.untils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class BrivevelBroadcastReceiver extends BroadcastReceiver implements HttpCycleContext, HttpOperation {
	boolean isFirst = true;
	Context context;
	String dataline, new_order, cui_order;

	public BrivevelBroadcastReceiver() {
		Log.e("BroadcastReceiver", "BrivevelBroadcastReceiver");
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e(context.getString(R.string.广播接收), "BrivevelBroadcastReceiver");
		// Kept so the asynchronous success callback can still send broadcasts after onReceive has
		// returned.
		this.context = context;
		if (isFirst) {
			// Converts milliseconds to whole seconds by integer division, e.g. 1700000000123
			// becomes "1700000000".
			String time = "" + System.currentTimeMillis() / 1000L;
			Log.e("time = ", "time = " + time);
			requestRemind("biz/order/tixing", time);
			isFirst = false;
		} else {
			// Sends the dateline from the latest successful reply, so the server measures new
			// orders from that point.
			requestRemind("biz/order/tixing", dataline);
		}
	}

	private void requestRemind(String api, String time) {
		RequestParams params = new RequestParams(this);
		// The server expects a single "data" parameter that holds a JSON string such as
		// {"dateline":"1700000000"}.
		JSONObject obj = new JSONObject();
		try {
			obj.put("dateline", time);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}

	@Override
	public String getHttpTaskKey() {
		return null;
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/order/tixing":
			// Fields are updated only on a "success" message; otherwise the cursor and the counts
			// keep their earlier values.
			if (apiResponse.message.equals("success")) {
				dataline = apiResponse.data.dateline;
				new_order = apiResponse.data.new_order;
				cui_order = apiResponse.data.cui_order;
				Log.e("++++", "cui_order=" + cui_order);
				Log.e("++++", "new_order=" + new_order);
				// Counts arrive as strings, so only the exact text "0" suppresses the broadcast.
				if(!new_order.equals("0")){
					sendMessage(context, "new_order", new_order);
				}
				if(!cui_order.equals("0")){
					sendMessage(context, "cui_order", cui_order);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailureOperation(String url) {

	}

	@Override
	public void onSucces(String url, StatsReq statsReq) {

	}

	@Override
	public void onFailure(String url) {

	}


	/**
	 * 发送消息
	 */
	private void sendMessage(Context context,String Tag, String message) {
		// Any receiver registered for this action receives the count as "message" and its kind
		// ("new_order" or "cui_order") as "tag".
		Intent msgIntent = new Intent("com.example.jinghu.MESSAGE_RECEIVED_ACTION");
		msgIntent.putExtra("message", message);
		msgIntent.putExtra("tag", Tag);
		context.sendBroadcast(msgIntent);
	}
}
