/*
 * Shows a menu of seven rows, each opening its own settings activity, together with two status
 * labels. Each time the screen resumes it posts biz/verify. The reply, handled in
 * onSuccesOperation, sets the verification label and copies six verification fields into Global;
 * any failure shows a network dialog. The account label is decided locally from Global.account,
 * which MainActivity fills from its biz/info reply.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;

public class MaterialActivity extends BaseActivity implements View.OnClickListener {
	private ImageView title_back;
	private TextView title_name, renzheng, shezhi;
	private RelativeLayout BaseMateriaLay, BusinessSetupLay, UpdateAfficheLay,
			DeliveryManageLay, DiscountLay, IdentityLay, BankLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_materia);
		init();
	}

	/**
	 * Views are looked up here, so init must follow setContentView.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Requesting on every resume refreshes the verification label after the user returns from
		// any row's activity.
		request("biz/verify");
		// Global.account must already be non-null. R.string.已设置 is shown for a non-empty
		// account_number; otherwise R.string.去设置 is shown.
		if (Global.account.account_number != null
				&& Global.account.account_number.length() > 0) {
			shezhi.setText(R.string.已设置);
		} else {
			shezhi.setText(R.string.去设置);
		}
	}

	/**
	 * Sends only the default RequestParams and shows no HUD; the reply is routed back by the api
	 * string.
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
			intent.setClass(getApplicationContext(),
					BaseMateriaActivity.class);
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

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/verify":
			if (apiResponse.message.equals("success")) {
				// The values "0", "1" and "2" map to three labels; any other value leaves renzheng
				// with its previous text.
				if (apiResponse.data.verify.equals("0")) {
					renzheng.setText(getString(R.string.Title_待审核));
				} else if (apiResponse.data.verify.equals("1")) {
					renzheng.setText(getString(R.string.Title_审核通过));
				} else if (apiResponse.data.verify.equals("2")) {
					renzheng.setText(getString(R.string.Title_审核失败));
				}
				// These are copied on every successful reply, whatever the verify value, so other
				// screens read the latest values from Global.
				Global.verify_dianzhu = apiResponse.data.verify_dianzhu;
				Global.verify_cy = apiResponse.data.verify_cy;
				Global.verify_yyzz = apiResponse.data.verify_yyzz;
				Global.id_number = apiResponse.data.id_number;
				Global.yz_number = apiResponse.data.yz_number;
				Global.cy_number = apiResponse.data.cy_number;
			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		}
	}

	@Override
	public void onFailureOperation(String url) {
		// Any failed request, whatever its url, shows the same network dialog and leaves the
		// labels unchanged.
		Utils.tipDialog(this, getString(R.string.Title_网络异常));
	}
}
