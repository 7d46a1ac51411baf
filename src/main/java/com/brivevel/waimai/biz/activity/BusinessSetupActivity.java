/*
 * Lets a merchant view and change whether the shop is open and its daily opening and closing
 * times. On creation it wires the views and posts to biz/info. That reply sets the toggle, the two
 * time fields and the seed strings later handed to the time pickers. The toggle keeps yy_status
 * and the shared Global.yy_status in step. The save button posts the status and both trimmed times
 * to biz/shop/yingye and closes the screen on a success message. Replies come back through
 * onSuccesOperation and onFailureOperation, which tell requests apart by their path.
 */
package com.brivevel.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.DateTimePickDialogUtil;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 营业设置
 * 
 */

public class BusinessSetupActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView mForgetPasswd;
	private TextView title_name;
	private ImageView title_back;
	
	/**
	 * Initial value handed to the start-time picker; overwritten when the biz/info reply succeeds.
	 */
	private String initStartDateTime = "8:00"; // 初始化开始时间
	private String initEndDateTime = "18:30"; // 初始化结束时间
	private Calendar calendar;
	private EditText startDateTime;
	private EditText endDateTime;
	private Button button;
	
	private int mHour;
	private int mMinute;
	private ToggleButton mTogBtn;
	/**
	 * Open status as sent to the server, seeded from the shared flag: true gives 1, false gives 0.
	 */
	private int yy_status = Global.yy_status ? 1 : 0;
	private RelativeLayout initstarttime;
	private RelativeLayout initendtime;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_setup);
		setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
		init();

	}

	// 初始化控件
	private void init() {
		// 设置标题
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.Title_营业打烊设置));
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		
		initstarttime=(RelativeLayout) findViewById(R.id.initstarttime);
		initstarttime.setOnClickListener(this);
		initendtime=(RelativeLayout) findViewById(R.id.initendtime);
		initendtime.setOnClickListener(this);
		
		mTogBtn = (ToggleButton)findViewById(R.id.mTogBtn);
		// Shows the last known status before the server replies; the listener is attached after
		// this line, so this first set does not fire it.
		mTogBtn.setChecked(Global.yy_status);
		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {	
				// The local integer and the shared flag change together, so the value posted on
				// save and Global.yy_status always agree.
				if(isChecked){
					yy_status = 1;
					Global.yy_status = true;
				}else{
					yy_status = 0;
					Global.yy_status = false;
				}
			}
		});

		startDateTime=(EditText) findViewById(R.id.inputDate);
		
		endDateTime=(EditText) findViewById(R.id.inputDate2);
		
		button=(Button)findViewById(R.id.button);
		button.setOnClickListener(this);
		
		// Loads the current settings without a loading dialog; the reply fills the toggle, the
		// time fields and the picker seeds.
		request("biz/info");
	}

	// 监听控件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			// Times are sent as whatever text the fields hold after trimming; no format check is
			// made here.
			String stime=startDateTime.getText().toString().trim();
			String ltime=endDateTime.getText().toString().trim();
			
			request("biz/shop/yingye",stime,ltime);
			break;
		case R.id.initstarttime:
			// A new picker is built on each tap, seeded with the current initStartDateTime, and
			// writes its choice into the start field.
			DateTimePickDialogUtil dateTimePicKDialog=new DateTimePickDialogUtil(this,initStartDateTime);
			dateTimePicKDialog.dateTimePicKDialog(startDateTime);
			break;
		case R.id.initendtime:
			DateTimePickDialogUtil dateTimePicKDialog2=new DateTimePickDialogUtil(this,initEndDateTime);
			dateTimePicKDialog2.dateTimePicKDialog(endDateTime);
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	/**
	 * Shows a blocking loading dialog, then posts one form field named data. It holds JSON with
	 * keys yy_status, stime and ltime, such as yy_status 1, stime 8:00 and ltime 18:30. The reply
	 * is matched by url in onSuccesOperation.
	 */
	public void request(String url,String stime,String ltime) {
		// 显示Loading对话框
		ProgressHUD.showLoadingMessage(getContext(),
				getResources().getString(R.string.Title_请稍等), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("yy_status", yy_status);
			obj.put("stime", stime);
			obj.put("ltime", ltime);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(url, params, this);
	}
	
	/**
	 * Posts with no body fields; in this class it is called only for biz/info.
	 */
	private void request(String api) {
		RequestParams params = new RequestParams(this);
		HttpUtil.post(api, params, this);
	}
	
	// 请求成功时
	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/shop/yingye":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.Title_设置成功),
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/info":
			if (apiResponse.message.equals("success")) {
				// This only switches the toggle on, and a status of 0 leaves the state from
				// Global.yy_status. Because the listener is already attached, it also sets
				// yy_status to 1 and Global.yy_status to true.
				if(apiResponse.data.yy_status==1){
					mTogBtn.setChecked(true);
				}
				// The picker seed is the fixed date text joined to the server time. For example, a
				// yy_stime of 09:00 gives 2013年9月3日09:00; the end seed has a space before the
				// time.
				initStartDateTime = "2013年9月3日"+apiResponse.data.yy_stime;
				initEndDateTime = "2014年8月23日 "+apiResponse.data.yy_ltime;
				startDateTime.setText(apiResponse.data.yy_stime);
				endDateTime.setText(apiResponse.data.yy_ltime);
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
		// Dismissed for every failure, including biz/info, but only biz/shop/yingye gets an error
		// dialog.
		ProgressHUD.dismiss();
		switch (url) {
		case "biz/shop/yingye":
			Utils.tipDialog(this,getResources().getString(R.string.Title_网络异常));
			break;
		default:
			break;
		}
		
	}

}
