/*
 * A screen for editing the shop's bank account. init posts "data/bank", whose reply fills the
 * spinner with bank names and then posts "biz/info". The "biz/info" reply fills the name and
 * number fields and selects the saved bank. This order matters because the saved bank is found by
 * searching cate, which is filled only by the first reply. Submitting posts "biz/shop/account". On
 * success it copies the values into Global.account and returns them to the caller with result code
 * 100.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.DropAdapter;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankActivity extends BaseActivity implements View.OnClickListener {
	private Button button;
	private EditText account_name, account_number;
	private ImageView title_back;
	private TextView title_name;
	List<Data> list;
	/**
	 * Starts empty and is replaced by the server's bank_list. Spinner positions index into this
	 * list.
	 */
	List<String> cate = new ArrayList<String>();
	/**
	 * bank is set by the spinner listener. name and number are captured at submit time so the
	 * success handler can store exactly what was sent.
	 */
	private String bank, name, number;
	private Spinner spinner;
	private DropAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank);
		init();
	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.Title_开户行设置));
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		account_name = (EditText) findViewById(R.id.account_name);
		account_number = (EditText) findViewById(R.id.account_number);
		spinner = (Spinner) findViewById(R.id.spinner);
		adapter = new DropAdapter(this);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes cate because the adapter was given the same list through
				// setDatas.
				bank = cate.get(position);
				parent.setVisibility(View.VISIBLE);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		request("data/bank");

	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.button:
				name = account_name.getText().toString().trim();
				number = account_number.getText().toString().trim();
				// No emptiness check is made, so blank fields are sent as empty strings.
				request("biz/shop/account", name, number);
				break;
		}

	}

	private void request(String api) {
		RequestParams params = new RequestParams(this);

		HttpUtil.post(api, params, this);
	}

	private void request(String api, String account_name, String account_number) {
		// The HUD is dismissed either in the "biz/shop/account" case or in onFailureOperation.
		ProgressHUD.showLoadingMessage(getContext(),
				getResources().getString(R.string.Title_请稍等), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			// bank is null until the spinner reports a selection. JSONObject.put with a null
			// value stores no key, so account_type is then left out.
			obj.put("account_type", bank);
			obj.put("account_name", account_name);
			obj.put("account_number", account_number);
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
			case "data/bank":
				if (apiResponse.message.equals("success")) {
					cate = apiResponse.data.bank_list;
					adapter.setDatas(cate);
					// Chained here rather than posted from init, so cate is filled before the
					// saved account type is matched.
					request("biz/info");
				} else {
					Utils.tipDialog(this, apiResponse.message);
				}
				break;
			case "biz/shop/account":
				ProgressHUD.dismiss();
				if (apiResponse.message.equals("success")) {
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.Title_成功),
							Toast.LENGTH_SHORT).show();
					// Global.account changes only after the server accepts the values, and it uses
					// the values captured when the button was clicked.
					Global.account.account_number = number;
					Global.account.account_type = bank;
					Global.account.account_name = name;
					Intent data = new Intent();
					data.putExtra("account_type", bank);
					data.putExtra("account_name", name);
					data.putExtra("account_number", number);
					// Callers receive result code 100, not RESULT_OK, along with the three extras.
					setResult(100, data);
					finish();

				} else {
					Utils.tipDialog(this, apiResponse.message);
				}
				break;
			case "biz/info":
				if (apiResponse.message.equals("success")) {
					account_name.setText(apiResponse.data.account.account_name);
					account_number
							.setText(apiResponse.data.account.account_number);
					// The loop does not break, so if cate holds the same bank name twice, the last
					// match is selected. If nothing matches, the spinner keeps its current
					// selection.
					for (int i = 0; i < cate.size(); i++) {
						if (apiResponse.data.account.account_type.equals(cate
								.get(i))) {
							// Changing the selection lets the listener set bank, so a later submit
							// without touching the spinner still sends the saved type.
							spinner.setSelection(i, true);
						}
					}

				} else {
					Utils.tipDialog(this, apiResponse.message);
				}
				break;

		}
	}

	@Override
	public void onFailureOperation(String url) {
		// Dismisses the HUD for any url, including the two loading requests, which show none.
		ProgressHUD.dismiss();
		Utils.tipDialog(this,
				getResources().getString(R.string.Title_网络异常));
	}

}
