/*
 * Submits a withdrawal of part of the merchant's balance. The balance arrives as the money extra
 * and is only displayed. The payout account label starts from Global.account and is replaced by
 * the result of BankActivity. Pressing the button stores the trimmed amount in getmoney and posts
 * it with the trimmed password to biz/money/tixian. On a success message the balance label is
 * recomputed and the screen closes; forgot-password opens ForgetActivity.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请提现
 * 
 */

public class CapitalCashActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mForgetPasswd;
	private TextView title_name;
	private ImageView title_back;
	private LinearLayout mBankLl;
	private EditText moneyEdt;
	private EditText passwordEdt;
	/**
	 * Balance text from the launching screen; null when no money extra was passed.
	 */
	private String money;
	/**
	 * Amount typed at submit time; both request and onSuccesOperation read it, so it must be set
	 * before request is called.
	 */
	private String getmoney;
	private TextView moneyText;
	private Button button;
	private TextView user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capital_cash);
		init();

	}

	// 初始化控件
	private void init() {
		// 设置标题
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.提现));
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);

		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);

		moneyEdt = (EditText) findViewById(R.id.moneyEdt);

		// 可提现余额
		money = getIntent().getStringExtra("money");
		moneyText = (TextView) findViewById(R.id.money);
		moneyText.setText(money);

		passwordEdt = (EditText) findViewById(R.id.password);

		// 提现账户
		user = (TextView) findViewById(R.id.user);
		// Label format is type(name followed by number): type X, name Y and number 123 give
		// X(Y123).
		user.setText(Global.account.account_type + "("
				+ Global.account.account_name + Global.account.account_number
				+ ")");

		// 选择提现银行的
		mBankLl = (LinearLayout) findViewById(R.id.ll_bank);
		mBankLl.setOnClickListener(this);

		// 点击 忘记密码跳转 密码设置
		mForgetPasswd = (TextView) findViewById(R.id.forget_passwd);
		mForgetPasswd.setOnClickListener(this);
	}

	// 监听控件
	@Override
	public void onClick(View v) {
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.button:
			getmoney = moneyEdt.getText().toString().trim();
			String password = passwordEdt.getText().toString().trim();
			request("biz/money/tixian", password);
			break;
		case R.id.ll_bank:
			i.setClass(this, BankActivity.class);
			// Request code 100 pairs with the check in onActivityResult.
			startActivityForResult(i, 100);
			break;
		case R.id.forget_passwd:
			i.setClass(this, ForgetActivity.class);
			startActivity(i);
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	// 回传接受
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 100; any other result leaves the account label unchanged.
		if (requestCode == 100 && resultCode == 100) {
			String type = data.getStringExtra("account_type");
			String name = data.getStringExtra("account_name");
			String number = data.getStringExtra("account_number");
			user.setText(type + "(" + name + number + ")");
		}
	}

	/**
	 * Shows a loading dialog and posts one form field named data. It holds JSON with money, taken
	 * from getmoney, and passwd; the amount is sent as the typed text, not a number.
	 */
	private void request(String url, String password) {
		// 显示Loading对话框
		ProgressHUD.showLoadingMessage(getContext(),
				getResources().getString(R.string.Title_请稍等), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("money", getmoney);
			obj.put("passwd", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(url, params, this);
	}

	// 请求成功时
	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/money/tixian":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				Toast.makeText(getContext(),
						getResources().getString(R.string.Title_成功),
						Toast.LENGTH_SHORT).show();

				// The balance label is updated when a balance was passed.
				if (money != null) {
					// Both strings are parsed as decimals. A balance of 100.5 and an amount of 20
					// give 80.5, which string concatenation shows as 80.5.
					Double balance = Double.parseDouble(money);
					Double amount = Double.parseDouble(getmoney);
					Double remaining = balance - amount;
					moneyText.setText("" + remaining);
				}

				finish();
			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailureOperation(String url) {
		// Every failed request, whatever its url, gets the same network error dialog.
		ProgressHUD.dismiss();
		Utils.tipDialog(this, getResources().getString(R.string.Title_网络异常));
	}

}
