/*
 * Shows the merchant's profile menu: rows that each open their own settings screen, plus two
 * status labels. On every resume it posts "biz/verify" through HttpUtil with this activity as the
 * callback. The success handler then sets the verification label and copies several verification
 * fields into static fields on Global. The bank-account label is read straight from
 * Global.account, with no request. Any network failure shows a tip dialog.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;

public class MaterialActivity extends BaseActivity implements
		View.OnClickListener

{
	private ImageView title_back;
	private TextView title_name;
	/**
	 * renzheng holds the verification status from biz/verify; shezhi shows whether an account
	 * number is present in Global.account.
	 */
	private TextView renzheng, shezhi;
	private RelativeLayout BaseMateriaLay, BusinessSetupLay, UpdateAfficheLay,
			DeliveryManageLay, DiscountLay, IdentityLay, BankLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_materia);
		init();

	}

	/**
	 * Every row and the back button share this activity as their listener, so onClick tells them
	 * apart by view id.
	 */
	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getString(R.string.资料管理));
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		renzheng = (TextView) findViewById(R.id.renzheng);
		shezhi = (TextView) findViewById(R.id.shezhi);
		BaseMateriaLay = (RelativeLayout) findViewById(R.id.base_materia_lay);
		BusinessSetupLay = (RelativeLayout) findViewById(R.id.business_setup_lay);
		UpdateAfficheLay = (RelativeLayout) findViewById(R.id.update_affiche_lay);
		DeliveryManageLay = (RelativeLayout) findViewById(R.id.delivery_manage_lay);
		DiscountLay = (RelativeLayout) findViewById(R.id.discount_lay);
		IdentityLay = (RelativeLayout) findViewById(R.id.identity_lay);
		BankLay = (RelativeLayout) findViewById(R.id.bank_lay);
		BaseMateriaLay.setOnClickListener(this);
		BusinessSetupLay.setOnClickListener(this);
		UpdateAfficheLay.setOnClickListener(this);
		DeliveryManageLay.setOnClickListener(this);
		DiscountLay.setOnClickListener(this);
		IdentityLay.setOnClickListener(this);
		BankLay.setOnClickListener(this);

	}

	/**
	 * Runs on first display and again each time a screen started from onClick returns, so both
	 * labels are refreshed then.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		// The request is asynchronous: shezhi is set right away below, while renzheng only changes
		// once onSuccesOperation runs.
		request("biz/verify");

		// A null or empty account number both count as not set.
		if (Global.account.account_number != null
				&& Global.account.account_number.length() > 0) {
			shezhi.setText(R.string.已设置);
		} else {
			shezhi.setText(R.string.去设置);
		}
	}

	/**
	 * Posts an empty parameter set; the reply comes back to onSuccesOperation or
	 * onFailureOperation with the same api string.
	 */
	private void request(String api) {
		RequestParams params = new RequestParams(this);
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.base_materia_lay:
			intent.setClass(getApplicationContext(), BaseMateriaActivity.class);
			startActivity(intent);
			break;
		case R.id.business_setup_lay:
			intent.setClass(getApplicationContext(),
					BusinessSetupActivity.class);
			startActivity(intent);
			break;
		case R.id.update_affiche_lay:
			intent.setClass(getApplicationContext(),
					UpdateAfficheActivity.class);
			startActivity(intent);
			break;
		case R.id.delivery_manage_lay:
			intent.setClass(getApplicationContext(),
					DeliveryManageActivity.class);
			startActivity(intent);
			break;
		case R.id.discount_lay:
			intent.setClass(getApplicationContext(), DiscountActivity.class);
			startActivity(intent);
			break;
		case R.id.identity_lay:
			intent.setClass(getApplicationContext(), IdentityActivity.class);
			startActivity(intent);
			break;
		case R.id.bank_lay:
			intent.setClass(getApplicationContext(), BankActivity.class);
			startActivity(intent);
			break;

		}
	}

	/**
	 * The switch matches the api string passed to request exactly, so renaming one without the
	 * other silently drops the response.
	 */
	@Override
	public void onSuccesOperation(String api, ApiResponse response) {
		switch (api) {

		case "biz/verify":
			if (response.message.equals("success")) {
				// Only "0", "1" and "2" are handled; any other value leaves the label as it was.
				if (response.data.verify.equals("0")) {
					renzheng.setText(getString(R.string.Title_待审核));
				} else if (response.data.verify.equals("1")) {
					renzheng.setText(getString(R.string.Title_审核通过));
				} else if (response.data.verify.equals("2")) {
					renzheng.setText(getString(R.string.Title_审核失败));
				}
				// These Global fields are overwritten on every successful call, so they hold the
				// latest server values.
				Global.verify_dianzhu = response.data.verify_dianzhu;
				Global.verify_cy = response.data.verify_cy;
				Global.verify_yyzz = response.data.verify_yyzz;
				Global.id_number = response.data.id_number;
				Global.yz_number = response.data.yz_number;
				Global.cy_number = response.data.cy_number;
			} else {
				// Any message other than "success" is shown to the user as it came.
				Utils.tipDialog(MaterialActivity.this, response.message);
			}
			break;

		}
	}

	@Override
	public void onFailureOperation(String api) {
		// Every failure gets the same network-error dialog, whatever the api.
		Utils.tipDialog(MaterialActivity.this, getString(R.string.Title_网络异常));
	}
}
