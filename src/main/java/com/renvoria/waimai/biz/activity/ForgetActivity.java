/*
 * Lets a user reset a forgotten password by phone. sendVerifyCode checks the number, starts a
 * 45-second countdown on the code button and posts the number to magic/sendsms. confirm checks
 * phone, code and new password, then posts all three to biz/account/forgot. Both go through
 * HttpUtil.post with this activity as callback, so replies return to onSuccesOperation or
 * onFailureOperation under the same path string used to send them. Each body is a JSON object
 * serialized into one "data" parameter. A successful reset shows a toast and closes the screen;
 * any other server message opens a dialog.
 */
package com.renvoria.waimai.biz.activity;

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
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;
import com.renvoria.waimai.biz.widget.SecondTimeCount;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity implements View.OnClickListener{
	private TextView mTitleText;
	private ImageView mTitleBack;
	private Button mCodeBtn,mConfirmBtn;
	private EditText mPhoneEdt,mNewpwdEdt,mCodeEdt;
	private CheckBox mNewCheck;
	private SecondTimeCount time;
	private String code;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget);
		init();
	}
	/**
	 * 初始化控件
	 */
	private void init(){
		mTitleBack=(ImageView)findViewById(R.id.title_back);
		mTitleBack.setOnClickListener(this);
		mTitleText=(TextView)findViewById(R.id.title_name);
		mTitleText.setText(R.string.忘记密码);
		mPhoneEdt=(EditText)findViewById(R.id.phoneEdt);
		mCodeEdt=(EditText)findViewById(R.id.codeEdt);
		mNewpwdEdt=(EditText)findViewById(R.id.new_passwordEdt);
		mCodeBtn=(Button)findViewById(R.id.codebtn);
		mCodeBtn.setOnClickListener(this);
		mConfirmBtn=(Button)findViewById(R.id.confirmBtn);
		mConfirmBtn.setOnClickListener(this);
		// Countdown of 45000 ms ticking every 1000 ms, that is 45 one-second ticks, tied to the
		// code button; what it shows on the button is up to SecondTimeCount.
		time=new SecondTimeCount(45000, 1000, mCodeBtn, this);
		mNewCheck=(CheckBox)findViewById(R.id.display_new);
		// Checked shows the new password as plain text and unchecked masks it again; the checkbox
		// background swaps icon to match.
		mNewCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked){
					mNewpwdEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					mNewCheck.setBackgroundResource(R.mipmap.displayyes);
				}else{
					mNewpwdEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					mNewCheck.setBackgroundResource(R.mipmap.displayno);
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.codebtn:
			sendVerifyCode();
			break;
		case R.id.confirmBtn:
			confirm();
			break;
		}
	}
	/**
	 * 发送验证码
	 */
	private void sendVerifyCode(){
		// Trimmed first, so a number typed as only spaces counts as empty.
		String mPhone = mPhoneEdt.getText().toString().trim();   
		if (mPhone.equals("")){
			Toast.makeText(getApplicationContext(), R.string.手机号为空, Toast.LENGTH_SHORT).show();
		}else if(Utils.isMobileNumber(mPhone)==false){
			Toast.makeText(getApplicationContext(), R.string.手机号11位, Toast.LENGTH_SHORT).show();
		}else{
			// The countdown starts before the request goes out, so it runs whatever the server
			// answers.
			time.start();
			sendSMS("magic/sendsms", mPhone);
		}
	}
	/**
	 * 请求发送短信验证码
	 * @param url
	 * @param mPhone
	 */
	public void sendSMS(String url,String mPhone) {
		// The number is wrapped as {"mobile": number} inside the "data" parameter; the catch only
		// prints the trace, so the post is made either way.
		RequestParams params = new RequestParams(this);
		JSONObject obj=new JSONObject();
		try {
			obj.put("mobile",mPhone);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data=obj.toString();
		params.put("data", data);
		// The url doubles as the key both callbacks switch on, so it must read exactly
		// "magic/sendsms".
		HttpUtil.post(url,params,this);
	}
	/**
	 * 校验输入并提交重置
	 */
	private void confirm(){
		String phone=mPhoneEdt.getText().toString().trim();
		String code=mCodeEdt.getText().toString().trim();
		String newpwd=mNewpwdEdt.getText().toString().trim();
		// Checks run in order and only the first failing one is shown; the request is sent only
		// when none fails.
		if (phone.equals("")){
			Toast.makeText(getApplicationContext(), getString(R.string.手机号为空), Toast.LENGTH_SHORT).show();
		}else if(Utils.isMobileNumber(phone)==false){
			Toast.makeText(getApplicationContext(), getString(R.string.手机号11位), Toast.LENGTH_SHORT).show();
		}else if (code.equals("")){
			Toast.makeText(this, R.string.验证码空, Toast.LENGTH_SHORT).show();
		}else if (!code.equals(code)) {
			Toast.makeText(this, R.string.验证码错误, Toast.LENGTH_SHORT).show();
		}else if (newpwd.equals("")) {
			Toast.makeText(this, R.string.密码为空, Toast.LENGTH_SHORT).show();
		}else{
			requestConfirm("biz/account/forgot", phone, code, newpwd);
		}
	}
	/**
	 * 提交重置密码请求
	 * @param api
	 */
	private void requestConfirm(String api,String phone,String code,String newpwd) {
		// Shown before posting and dismissed in the biz/account/forgot branch of onSuccesOperation
		// or in onFailureOperation.
		ProgressHUD.showLoadingMessage(getContext(), getString(R.string.Title_请稍等), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj=new JSONObject();
		try {
			// Body becomes {"mobile", "sms_code", "new_passwd"}, serialized into the "data"
			// parameter.
			obj.put("mobile",phone);
			obj.put("sms_code",code);
			obj.put("new_passwd",newpwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data=obj.toString();
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}
	@Override
	public void onSuccesOperation(String url,ApiResponse apiResponse) {
		// Success is decided only by the server's message matching the literal "success",
		// case-sensitive.
		switch(url){
		case "magic/sendsms":
			// For the SMS request a success stays silent; only another message opens a dialog.
			if(!apiResponse.message.equals("success")){
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/account/forgot":
			ProgressHUD.dismiss();
			if(apiResponse.message.equals("success")){
				Toast.makeText(getApplicationContext(), R.string.找回密码成功, Toast.LENGTH_SHORT).show();
				finish();
			}else{
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		}
	}
	@Override
	public void onFailureOperation(String url) {
		// Dismissed before the switch, for either path.
		ProgressHUD.dismiss();
		switch(url){
		case "magic/sendsms":
			Utils.tipDialog(this, getString(R.string.Title_网络异常));
			break;
		case "biz/account/forgot":
			Utils.tipDialog(this, getString(R.string.Title_网络异常));
			break;
		}
	}
}
