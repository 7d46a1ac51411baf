/*
 * Resets a merchant account password using a mobile number and an SMS code. The code button
 * validates the number, starts the countdown bound to that button and posts the number to the SMS
 * endpoint. The confirm button validates number, code and new password, then posts all three to
 * the forgot-password endpoint behind a loading dialog. Replies come back through
 * onSuccesOperation and onFailureOperation, keyed by the endpoint path; a successful reset shows a
 * toast and closes the screen. A checkbox switches the new-password field between masked and plain
 * text.
 */
package com.brivevel.waimai.biz.activity;

import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;
import com.renvoria.waimai.biz.widget.SecondTimeCount;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mTitleBack;
	private TextView mTitleText;

	private EditText mPhoneEdt, mCodeEdt, mNewpwdEdt;
	private Button mCodeBtn, mConfirmBtn;
	private CheckBox mNewCheck;
	/**
	 * Built in init around the code button and started in sendVerifyCode each time a valid number
	 * is submitted.
	 */
	private SecondTimeCount time;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		init();
	}

	private void init() {
		mTitleBack = (ImageView) findViewById(R.id.title_back);
		mTitleBack.setOnClickListener(this);
		mTitleText = (TextView) findViewById(R.id.title_name);
		mTitleText.setText(R.string.忘记密码);

		mPhoneEdt = (EditText) findViewById(R.id.phoneEdt);
		mCodeEdt = (EditText) findViewById(R.id.codeEdt);
		mNewpwdEdt = (EditText) findViewById(R.id.new_passwordEdt);

		mCodeBtn = (Button) findViewById(R.id.codebtn);
		mCodeBtn.setOnClickListener(this);
		mConfirmBtn = (Button) findViewById(R.id.confirmBtn);
		mConfirmBtn.setOnClickListener(this);
		time = new SecondTimeCount(45000L, 1000L, mCodeBtn, this);

		mNewCheck = (CheckBox) findViewById(R.id.display_new);
		mNewCheck
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Checked shows the password as plain text through
						// HideReturnsTransformationMethod; unchecked masks it again with
						// PasswordTransformationMethod, and the checkbox background switches to
						// match.
						if (isChecked) {
							mNewpwdEdt
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
							mNewCheck.setBackgroundResource(R.mipmap.displayyes);
						} else {
							mNewpwdEdt
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							mNewCheck.setBackgroundResource(R.mipmap.displayno);
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.codebtn:
			sendVerifyCode();
			break;
		case R.id.confirmBtn:
			confirm();
			break;
		default:
			break;

		}
	}

	private void sendVerifyCode() {
		String mPhone = mPhoneEdt.getText().toString().trim();// 电话
		// An empty number, or one that Utils.isMobileNumber rejects, stops here with a toast
		// before the countdown starts.
		if (mPhone.equals("")) {
			Toast.makeText(getApplicationContext(), R.string.手机号为空,
					Toast.LENGTH_SHORT).show();
		} else if (!Utils.isMobileNumber(mPhone)) {
			Toast.makeText(getApplicationContext(), R.string.手机号11位,
					Toast.LENGTH_SHORT).show();
		} else {
			// The countdown starts before the request is posted, so it runs even when the SMS
			// request later fails.
			time.start();
			sendSMS("magic/sendsms", mPhone);
		}
	}

	/**
	 * Posts {"mobile": number} as the "data" parameter without a loading dialog; the sendsms
	 * branch of onSuccesOperation reacts only when the message is not "success".
	 */
	public void sendSMS(String url, String mPhone) {
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("mobile", mPhone);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(url, params, this);
	}

	/**
	 * The checks run in order and the first failing one shows its toast and stops; the request
	 * goes out only when every check passes. Values are trimmed first, so a password made only of
	 * spaces counts as empty.
	 */
	private void confirm() {
		String phone = mPhoneEdt.getText().toString().trim();// 电话
		String code = mCodeEdt.getText().toString().trim();// 验证码
		String newpwd = mNewpwdEdt.getText().toString().trim();

		if (phone.equals("")) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.手机号为空), Toast.LENGTH_SHORT).show();

		} else if (!Utils.isMobileNumber(phone)) {
			Toast.makeText(getApplicationContext(), getString(R.string.手机号11位),
					Toast.LENGTH_SHORT).show();
		} else if (code.equals("")) {
			Toast.makeText(this, R.string.验证码空, Toast.LENGTH_SHORT).show();
		} else if (!code.equals(code)) {
			Toast.makeText(this, R.string.验证码错误, Toast.LENGTH_SHORT).show();
		} else if (newpwd.equals("")) {
			Toast.makeText(this, R.string.验证码为空, Toast.LENGTH_SHORT).show();
		} else {
			requestConfirm("biz/account/forgot", phone, code, newpwd);

		}
	}

	/**
	 * Shows a loading dialog, then posts mobile, sms_code and new_passwd as one JSON string in
	 * "data"; the forgot branch of the response handlers dismisses the dialog.
	 */
	private void requestConfirm(String url, String phone, String code,
			String newpwd) {
		ProgressHUD.showLoadingMessage(getContext(), this.getString(R.string.Title_请稍等),
				false);
		RequestParams params = new RequestParams(this);

		JSONObject obj = new JSONObject();
		try {
			obj.put("mobile", phone);
			obj.put("sms_code", code);
			obj.put("new_passwd", newpwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(url, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "magic/sendsms":
			// A successful SMS send gets no feedback beyond the running countdown; only a refusal
			// shows the server message.
			if (!apiResponse.message.equals("success")) {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/account/forgot":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				Toast.makeText(ForgetActivity.this.getApplicationContext(),
						R.string.找回密码成功, Toast.LENGTH_SHORT).show();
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
		// Dismissed for every url; both known urls then show the same network-error dialog, and
		// any other url shows nothing.
		ProgressHUD.dismiss();
		switch (url) {
		case "magic/sendsms":
			Utils.tipDialog(this, getString(R.string.Title_网络异常));
			break;
		case "biz/account/forgot":
			Utils.tipDialog(this, getString(R.string.Title_网络异常));
			break;
		default:
			break;
		}

	}
}
