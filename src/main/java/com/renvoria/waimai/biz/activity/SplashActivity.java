package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.model.Global;

/**
 * The launcher. Opens MainActivity when a token is saved (LoginActivity saves it), otherwise
 * LoginActivity, then finishes.
 */
public class SplashActivity extends BaseActivity {
	/**
	 * HttpUtil.post reads the "UserInfo" preferences through this instance. It is never cleared,
	 * so requests keep working on every later screen.
	 */
	public static SplashActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
		String token = sharedPreferences.getString("token", "");
		Intent intent = new Intent();
		if (token.length() > 0) {
			// As LoginActivity does after a login.
			Global.token = token;
			intent.setClass(getApplicationContext(), MainActivity.class);
		} else {
			intent.setClass(getApplicationContext(), LoginActivity.class);
		}
		startActivity(intent);
		finish();
	}
}
