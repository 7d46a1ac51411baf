/*
 * Shows one customer's profile and order history. The customer arrives as a serializable Data
 * extra named item. Its face, nickname and mobile fill the header at once, and its uid is posted
 * with page 1 to biz/member/detail. A successful reply fills the list, the order count and the
 * total amount, and an empty item list swaps the list for a placeholder. Tapping the message area
 * opens an SMS compose screen for the shown number.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.DetailAdapter;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private LinearLayout none;
	private TextView total_order;
	private TextView total_amount;
	
	private LinearLayout sentmsg;
	private ImageView      image;
	private TextView       title_name;
	private TextView       name;
	private TextView       phone;
	private ImageView      title_back;
	private ListView       listView;
	private DetailAdapter  adapter;
	/**
	 * Page sent with the detail request; starts at 1.
	 */
	private int            page = 1;
	List<Data>             list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_detail);
		init();

	}

	// 初始化控件
	private void init() {
		// The item extra must be present, because its fields are read below without a null check.
		Data item=(Data) getIntent().getSerializableExtra("item");
		
		// 设置标题
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.客户详情));
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.listView);
		adapter = new DetailAdapter(this);
		listView.setAdapter(adapter);

		none = (LinearLayout) findViewById(R.id.none);
		total_order=(TextView)findViewById(R.id.total_order);
		total_amount=(TextView)findViewById(R.id.total_amount);
		
		sentmsg=(LinearLayout)findViewById(R.id.sentmsg);
		sentmsg.setOnClickListener(this);

		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		
		image = (ImageView) findViewById(R.id.image);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		
		// The image URL is Api.IMAGE_ADDRESS joined directly to the face path, with no separator
		// added.
		ImageLoader.getInstance().displayImage(
				Api.IMAGE_ADDRESS+item.face, image);
		name.setText(item.nickname);
		phone.setText(item.mobile);
		
		// The uid comes from the passed item, so the reply describes the same customer shown in
		// the header.
		request("biz/member/detail", item.uid, page);
	}

	// 监听控件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sentmsg:
			// Uses the displayed phone text, trimmed, with a fixed body of hello.
			doSendSMSTo(phone.getText().toString().trim(), "hello");
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}
	/**
	 * Shows a loading dialog, then posts JSON with uid and page keys as the data form field.
	 */
	private void request(String url, int uid, int page) {
        // 显示Loading对话框
		ProgressHUD
				.showLoadingMessage(this, getResources()
						.getString(R.string.Title_加载),
						false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("uid", uid);
			obj.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(url, params, this);
	}
	
	public void doSendSMSTo(String phoneNumber,String message){
		// A number that fails the global-format check does nothing: no intent starts and no
		// message is shown. A number that passes opens a compose screen through a smsto: URI with
		// the body in sms_body.
		if(PhoneNumberUtils.isGlobalPhoneNumber(phoneNumber)){
			Intent intent=new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phoneNumber));
			intent.putExtra("sms_body", message);
			startActivity(intent);
		}
		}

	// 请求成功时
	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/member/detail":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				list = apiResponse.data.items;
				adapter.setDatas(list);
				total_order.setText(apiResponse.data.custom.total_order);
				total_amount.setText(apiResponse.data.custom.total_amount);
				// An empty list hides the list and shows the placeholder. A non-empty list leaves
				// both views as laid out, so this switch only goes one way.
				if (list.size() == 0) {
					listView.setVisibility(View.GONE);
					none.setVisibility(View.VISIBLE);
				}
			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		}
	}
	@Override
	public void onFailureOperation(String url) {
		// Every failed request gets the same network error dialog, whatever its url.
		ProgressHUD.dismiss();
		Utils.tipDialog(this,getResources().getString(R.string.Title_网络异常));
	}

}
