/*
 * Edits the shop's delivery settings: minimum order amount, delivery fee, third-party delivery
 * fee, delivery type and delivery range. init fills both spinners, then posts "biz/info" to load
 * the current values into the fields and spinners. The save button posts them to "biz/shop/pei"
 * and closes the screen once the server answers "success". Spinner positions travel as the numbers
 * pei_type and pei_distance in both directions, so reordering either list changes what those
 * numbers mean.
 */
package com.renvoria.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.DropAdapter;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//配送管理
public class DeliveryManageActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_name;// 标题
	private ImageView title_back;// 返回

	private DropAdapter adapter, adapter2;
	private Spinner spinner, spinner2;

	/**
	 * Index into cate: 0 for own delivery, 1 for third-party, 2 for courier purchase. It is sent
	 * unchanged when saving.
	 */
	int pei_type;
	List<String> cate = new ArrayList<>();
	List<String> range = new ArrayList<>();
	private EditText mQisongEdt, mPeisongEdt, mQisongfeiEdt;
	private Button button;
	/**
	 * Index into range, where 0 is the whole-range entry and n is the n-kilometre entry, e.g.
	 * position 3 is the 3 km label.
	 */
	private int pei_distance;
	/**
	 * Row for the third-party delivery fee, visible only while the third-party type is selected.
	 */
	private LinearLayout peisonglay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delivery_manage);
		init();
	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.配送管理);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);

		peisonglay = (LinearLayout) findViewById(R.id.peisonglay);

		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);

		mQisongEdt = (EditText) findViewById(R.id.qisong);
		mPeisongEdt = (EditText) findViewById(R.id.peisong);
		mQisongfeiEdt = (EditText) findViewById(R.id.peisongfei);

		spinner = (Spinner) findViewById(R.id.spinner);
		spinner2 = (Spinner) findViewById(R.id.spinner2);

		adapter = new DropAdapter(this);
		adapter2 = new DropAdapter(this);
		spinner.setAdapter(adapter);
		spinner2.setAdapter(adapter2);

		// 配送范围
		range.add(getString(R.string.全程送));
		// The ten kilometre entries are built from i, so each one's position equals its kilometre
		// count, from 1 to 10.
		for (int i = 1; i <= 10; i++) {
			range.add(i + getString(R.string.公里));
		}
		adapter2.setDatas(range);
		spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The position is what gets sent as pei_distance when saving, as it is loaded.
				pei_distance = position;
				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 配送类型
		cate.add(getString(R.string.自己送));
		cate.add(getString(R.string.第三方代送));
		cate.add(getString(R.string.配送员代购));
		adapter.setDatas(cate);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				String type = cate.get(position);
				// Compares the label rather than the position, so the fee row follows the 第三方代送
				// entry wherever it sits in cate.
				if (type.equals(getString(R.string.第三方代送))) {
					peisonglay.setVisibility(View.VISIBLE);
				} else {
					peisonglay.setVisibility(View.GONE);
				}
				pei_type = position;

				parent.setVisibility(View.VISIBLE);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// No loading dialog is shown for this load, and its success branch does not dismiss one.
		request("biz/info");// 店铺信息
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;

		case R.id.button: {
			// The three amounts are sent as trimmed text without any check, so empty fields go to
			// the server as empty strings.
			String min_amount = mQisongEdt.getText().toString().trim();
			String freight = mPeisongEdt.getText().toString().trim();
			String pei_amount = mQisongfeiEdt.getText().toString().trim();
			request("biz/shop/pei", min_amount, freight, pei_amount);
			break;
		}

		}
	}

	/**
	 * Sends no "data" field, only what RequestParams(this) carries.
	 */
	private void request(String api) {
		RequestParams params = new RequestParams(this);
		HttpUtil.post(api, params, this);
	}

	/**
	 * pei_type and pei_distance come from the spinner listeners, not from parameters. They hold
	 * whatever was last selected or loaded.
	 */
	private void request(String api, String min_amount, String freight, String pei_amount) {
		ProgressHUD.showLoadingMessage(DeliveryManageActivity.this,
				getString(R.string.Title_请稍等), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("min_amount", min_amount);
			obj.put("pei_distance", pei_distance);
			obj.put("freight", freight);
			obj.put("pei_type", pei_type);
			obj.put("pei_amount", pei_amount);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onSuccesOperation(String api, ApiResponse apiResponse) {
		switch (api) {
		case "biz/shop/pei": {// 配送管理
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				Toast.makeText(getApplicationContext(), getString(R.string.Title_成功),
						Toast.LENGTH_SHORT).show();
				// Closing after a successful save means the next visit reloads the stored values
				// from "biz/info".
				finish();
			} else {
				Utils.tipDialog(DeliveryManageActivity.this, apiResponse.message);
			}
			break;
		}

		case "biz/info": {// 配送管理接口
			// On failure the fields stay empty and both spinners stay at position 0. Saving then
			// would send pei_type 0 and pei_distance 0 unless the user changes them.
			if (apiResponse.message.equals("success")) {
				mQisongEdt.setText(apiResponse.data.min_amount);// 起送金额
				mPeisongEdt.setText(apiResponse.data.freight);// 配送费
				mQisongfeiEdt.setText(apiResponse.data.pei_amount);// 代送费
				// Changing the selection runs the spinner listeners, so pei_type, pei_distance
				// and the fee row follow the loaded values.
				spinner.setSelection(apiResponse.data.pei_type, true);// 配送类型
				spinner2.setSelection(apiResponse.data.pei_distance, true);// 配送范围
			} else {
				Utils.tipDialog(DeliveryManageActivity.this, apiResponse.message);
			}
			break;
		}
		}
	}

	@Override
	public void onFailureOperation(String api) {
		// Shared by both requests, so the dismiss also runs after a failed "biz/info" load, for
		// which no dialog was shown.
		ProgressHUD.dismiss();
		Utils.tipDialog(DeliveryManageActivity.this, getString(R.string.Title_网络异常));
	}
}
