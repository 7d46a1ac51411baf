/*
 * Shows the review status of the authentication, business licence and service licence documents,
 * and opens an editing screen for each. Every onResume posts a biz/verify request and then labels
 * the three rows from the status codes and document numbers already held in Global.
 * onSuccesOperation copies the server's values into those same Global fields, so fetched values
 * are what a later onResume displays. Row clicks start AuthenticationActivity,
 * BusinessLicenceActivity or ServiceLicenseActivity, and the back arrow finishes the screen.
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

/**
 * 身份信息
 */
public class IdentityActivity extends BaseActivity implements View.OnClickListener {
	private ImageView title_back;
	private TextView title_name;
	private RelativeLayout Authentication;
	private RelativeLayout BusinessLicence;
	private RelativeLayout ServiceLicense;
	/**
	 * Status labels for the three document rows, written only in onResume.
	 */
	private TextView ziliao;
	private TextView zhizhao;
	private TextView xuke;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_identity);
		init();
	}

	/**
	 * Binds the title bar and the three rows to this activity as one shared listener; onClick
	 * tells them apart by view id.
	 */
	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.身份信息);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		Authentication = (RelativeLayout) findViewById(R.id.authentication);
		Authentication.setOnClickListener(this);
		BusinessLicence = (RelativeLayout) findViewById(R.id.businessLicence);
		BusinessLicence.setOnClickListener(this);
		ServiceLicense = (RelativeLayout) findViewById(R.id.serviceLicense);
		ServiceLicense.setOnClickListener(this);
		ziliao = (TextView) findViewById(R.id.ziliao);
		zhizhao = (TextView) findViewById(R.id.zhizhao);
		xuke = (TextView) findViewById(R.id.xuke);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The labels below are set from whatever Global holds at this moment; the reply to this
		// request only updates Global in onSuccesOperation and does not relabel the rows itself.
		request("biz/verify");
		// 审核通过 1 待审核 0 审核不通过 2
		if (Global.verify_dianzhu == null
				|| (Global.verify_dianzhu.length() <= 0 && Global.id_number
						.length() <= 0)) {
			// Chosen when no status is loaded (null) or both the status and id_number are empty. A
			// status of "0" with an empty id_number, or any code other than 0, 1 or 2, matches no
			// branch and leaves the label as it was.
			ziliao.setText(R.string.待提交);
		} else if (Global.verify_dianzhu.equals("0") && Global.id_number.length() > 0) {
			// Pending needs a submitted number as well, e.g. status "0" with a non-empty
			// id_number.
			ziliao.setText(R.string.Title_待审核);
		} else if (Global.verify_dianzhu.equals("1")) {
			ziliao.setText(R.string.Title_审核通过);
		} else if (Global.verify_dianzhu.equals("2")) {
			ziliao.setText(R.string.Title_审核失败);
		}
		// Same mapping for the business licence row, keyed on verify_yyzz and yz_number.
		if (Global.verify_yyzz == null
				|| (Global.verify_yyzz.length() <= 0 && Global.yz_number.length() <= 0)) {
			zhizhao.setText(R.string.待提交);
		} else if (Global.verify_yyzz.equals("0") && Global.yz_number.length() > 0) {
			zhizhao.setText(R.string.Title_待审核);
		} else if (Global.verify_yyzz.equals("1")) {
			zhizhao.setText(R.string.Title_审核通过);
		} else if (Global.verify_yyzz.equals("2")) {
			zhizhao.setText(R.string.Title_审核失败);
		}
		// Same mapping for the service licence row, keyed on verify_cy and cy_number.
		if (Global.verify_cy == null
				|| (Global.verify_cy.length() <= 0 && Global.cy_number.length() <= 0)) {
			xuke.setText(R.string.待提交);
		} else if (Global.verify_cy.equals("0") && Global.cy_number.length() > 0) {
			xuke.setText(R.string.Title_待审核);
		} else if (Global.verify_cy.equals("1")) {
			xuke.setText(R.string.Title_审核通过);
		} else if (Global.verify_cy.equals("2")) {
			xuke.setText(R.string.Title_审核失败);
		}
	}

	/**
	 * Posts to the given endpoint with no extra fields; the switch in onSuccesOperation matches
	 * the reply on this same api string.
	 */
	private void request(String api) {
		RequestParams params = new RequestParams(this);
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/verify":
			// Only a message of exactly "success" updates Global; any other message is shown in a
			// dialog and the previous Global values stay.
			if (apiResponse.message.equals("success")) {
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
	public void onClick(View v) {
		// One Intent serves every case; only the branch matching the clicked id sets its target
		// class.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.authentication:
			intent.setClass(getApplicationContext(),
					AuthenticationActivity.class);
			startActivity(intent);
			break;
		case R.id.businessLicence:
			intent.setClass(getApplicationContext(),
					BusinessLicenceActivity.class);
			startActivity(intent);
			break;
		case R.id.serviceLicense:
			intent.setClass(getApplicationContext(),
					ServiceLicenseActivity.class);
			startActivity(intent);
			break;
		}
	}
}
