/*
 * Signs a merchant in by phone and password. login reads and trims both fields and rejects blanks
 * with a toast; requestlogin then shows a loading overlay and posts both values as a JSON string
 * under a data parameter. On a "success" reply the returned token is saved to the UserInfo
 * preferences and to Global.token, MainActivity starts and this screen closes; any other reply or
 * a network failure dismisses the overlay and shows a dialog. A checkbox switches the password
 * between hidden and plain text, and two links open registration and password recovery.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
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
 * 登陆
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private Button loginBtn;
	private TextView forgetText;
	private TextView registerText;
	private EditText phoneEdt;
	private EditText passwordEdt;
	private String phone;
	private String password;
	private CheckBox displayBox;
	/**
	 * Obtained only after a successful login, to store the token under the key "token".
	 */
	private SharedPreferences sharedPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		init();
	}

	private void init() {
		loginBtn = (Button) findViewById(R.id.button);
		forgetText = (TextView) findViewById(R.id.forget);
		registerText = (TextView) findViewById(R.id.register);
		phoneEdt = (EditText) findViewById(R.id.phoneEdt);
		passwordEdt = (EditText) findViewById(R.id.passwordEdt);
		loginBtn.setOnClickListener(this);
		forgetText.setOnClickListener(this);
		registerText.setOnClickListener(this);
		displayBox = (CheckBox) findViewById(R.id.display);
		// Swaps the transformation method rather than the input type, so the typed text is kept;
		// the checkbox background changes to match.
		displayBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							passwordEdt
									.setTransformationMethod(HideReturnsTransformationMethod
											.getInstance());
							displayBox.setBackgroundResource(R.mipmap.displayyes);
						} else {
							passwordEdt
									.setTransformationMethod(PasswordTransformationMethod
											.getInstance());
							displayBox.setBackgroundResource(R.mipmap.displayno);
						}
					}

				});
	}

	@Override
	public void onClick(View v) {
		// Shared Intent: only the register and forget branches use it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.button:
			login();
			break;
		case R.id.register:
			intent.setClass(getApplicationContext(), RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.forget:
			intent.setClass(getApplicationContext(), ForgetActivity.class);
			startActivity(intent);
			break;
		}
	}

	private void login() {
		// Trimmed first, so input of only spaces, e.g. "  ", becomes "" and is reported as empty.
		phone = phoneEdt.getText().toString().trim();
		password = passwordEdt.getText().toString().trim();
		if (phone.equals("")) {
			Toast.makeText(getApplicationContext(), R.string.手机号为空,
					Toast.LENGTH_SHORT).show();
		} else if (password.equals("")) {
			Toast.makeText(getApplicationContext(), R.string.密码为空,
					Toast.LENGTH_SHORT).show();
		} else {
			requestlogin("biz/account/login", phone, password);
		}
	}

	private void requestlogin(String api, String phone, String password) {
		ProgressHUD.showLoadingMessage(this, getString(R.string.正在登陆), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		// If put throws, the trace is printed and the request is still sent with whatever fields
		// were added.
		try {
			obj.put("mobile", phone);
			obj.put("passwd", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		// The server receives one field, data, holding e.g.
		// {"mobile":"<phone>","passwd":"<password>"}.
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/account/login":
			// Dismissed before the message check so the overlay closes on both outcomes.
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				sharedPreferences = getSharedPreferences("UserInfo",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				// commit writes synchronously, so the token is stored before MainActivity starts;
				// Global.token keeps it in memory for this process.
				editor.putString("token", apiResponse.data.token);
				editor.commit();
				Global.token = apiResponse.data.token;
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				// Finishing removes the login screen from the back stack, so Back from
				// MainActivity does not return here.
				finish();
			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		}
	}

	@Override
	public void onFailureOperation(String url) {
		// Dismissed for every failed url, while the success path dismisses only inside the login
		// case.
		ProgressHUD.dismiss();
		switch (url) {
		case "biz/account/login":
			Utils.tipDialog(this, this.getResources().getString(R.string.Title_网络异常));
			break;
		}
	}
}
