/*
 * Runs the shop sign-up screen. It loads shop categories into the drop-down, requests an SMS code
 * and posts the finished form as one JSON string under the "data" parameter. onResume posts
 * "shop/cate", and a successful reply fills list and cate, which register() later uses to turn the
 * chosen title into a cate_id. The location icon opens MapActivity, and its result sets the
 * address text and the lng/lat fields sent at sign-up. Replies come back through onSuccesOperation
 * and onFailureOperation, which switch on the same api strings that were posted, so those strings
 * must stay in step.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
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

import com.amap.api.services.core.PoiItem;
import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.DropAdapter;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.TimeCount;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.DropEditText;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mTitleBack;
    private TextView mTitleText;
    private ImageView mPosition;
    private EditText mAddressEdt;
    private EditText mUserNameEdt;
    private EditText mUserPhoneEdt;
    private EditText mCodeEdt;
    private EditText mShopNameEdt;
    private EditText mServicePhoneEdt;
    private EditText mSynopsisEdt;
    private EditText passwordEdt;
    private Button mLoginbtn;
    private Button mCodebtn;
    private TimeCount time;
    /**
     * Set from data.code of a successful "magic/sendsms" reply.
     */
    private String mCode;
    /**
     * Both stay 0.0 until MapActivity returns a place, and are sent as they are in the sign-up
     * JSON.
     */
    private double lng, lat;
    private CheckBox displayBox;
    private DropAdapter adapter;
    private DropEditText spiner;
    /**
     * Category records from the latest successful "shop/cate" reply, and null before that.
     */
    List<Data> list;
    /**
     * Titles copied from list in the same order, so index i of cate names the record at index i of
     * list.
     */
    List<String> cate = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    private void init() {
        mTitleText = (TextView) findViewById(R.id.title_name);
        mTitleText.setText(R.string.申请入驻);
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);
        mPosition = (ImageView) findViewById(R.id.position);
        mPosition.setOnClickListener(this);
        adapter = new DropAdapter(this);
        spiner = (DropEditText) findViewById(R.id.spiner);
        spiner.setAdapter(adapter);
        mUserNameEdt = (EditText) findViewById(R.id.userNameEdt);
        mUserPhoneEdt = (EditText) findViewById(R.id.userPhoneEdt);
        mCodeEdt = (EditText) findViewById(R.id.codeEdt);
        mShopNameEdt = (EditText) findViewById(R.id.shopNameEdt);
        mServicePhoneEdt = (EditText) findViewById(R.id.servicePhoneEdt);
        mAddressEdt = (EditText) findViewById(R.id.addressEdt);
        mSynopsisEdt = (EditText) findViewById(R.id.synopsisEdt);
        passwordEdt = (EditText) findViewById(R.id.passwordEdt);
        mCodebtn = (Button) findViewById(R.id.codebtn);
        mCodebtn.setOnClickListener(this);
        mLoginbtn = (Button) findViewById(R.id.loginbtn);
        mLoginbtn.setOnClickListener(this);
        // Built once here but only started in sendVerifyCode, after the phone number passes both
        // checks.
        time = new TimeCount(60000, 1000,mCodebtn, this);
        displayBox = (CheckBox) findViewById(R.id.display);
        displayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    //选择状态 显示明文--设置为可见的密码
                    passwordEdt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    displayBox.setBackgroundResource(R.mipmap.displayyes);
                } else {
                    //默认状态 隐藏密码
                    passwordEdt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    displayBox.setBackgroundResource(R.mipmap.displayno);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.codebtn:
                sendVerifyCode();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.position:
                Intent intent = new Intent(RegisterActivity.this, MapActivity.class);
                intent.putExtra("type", "Register");
                startActivityForResult(intent, 0);
                break;
            case R.id.loginbtn:
                register();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from MapActivity, so categories are fetched
        // again; the success handler clears cate first so titles are not added twice.
        request("shop/cate");
    }

    private void request(String api){
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }
    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        String mPhone = mUserPhoneEdt.getText().toString().trim();
        // The empty check comes first, so a blank field gets the "empty" message rather than the
        // 11-digit message.
        if (mPhone.equals("")) {
             Toast.makeText(getApplicationContext(), getString(R.string.手机号为空), Toast.LENGTH_SHORT).show();
        }else if (!Utils.isMobileNumber(mPhone)) {
            Toast.makeText(getApplicationContext(), getString(R.string.手机号11位), Toast.LENGTH_SHORT).show();
        } else {
            // The timer starts before the request is posted, so the button countdown runs even if
            // "magic/sendsms" then fails.
            time.start();
            sendSMS("magic/sendsms", mPhone);
        }
    }
    public void sendSMS(String url, String mPhone) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        // If put throws, the trace is printed and "{}" is sent without the mobile key.
        try {
            obj.put("mobile", mPhone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(url, params, this);
    }

    private void register(){
        mUserNameEdt = (EditText) findViewById(R.id.userNameEdt);
        mUserPhoneEdt = (EditText) findViewById(R.id.userPhoneEdt);
        mCodeEdt = (EditText) findViewById(R.id.codeEdt);
        mShopNameEdt = (EditText) findViewById(R.id.shopNameEdt);
        mServicePhoneEdt = (EditText) findViewById(R.id.servicePhoneEdt);
        mAddressEdt = (EditText) findViewById(R.id.addressEdt);
        mSynopsisEdt = (EditText) findViewById(R.id.synopsisEdt);
        // Every value is trimmed, the password included, so leading and trailing spaces are
        // neither checked nor sent.
        String username = mUserNameEdt.getText().toString().trim();
        String phoneNumber = mUserPhoneEdt.getText().toString().trim();
        String code = mCodeEdt.getText().toString().trim();
        String shopname = mShopNameEdt.getText().toString().trim();
        String servicephone = mServicePhoneEdt.getText().toString().trim();
        String shopcate = spiner.getText().toString().trim();
        String address = mAddressEdt.getText().toString().trim();
        String synopsis = mSynopsisEdt.getText().toString().trim();
        String passwd = passwordEdt.getText().toString().trim();
        // Checks run in this fixed order; the first one that fails shows its toast, and nothing is
        // sent.
        if (username.equals("")) {
            Toast.makeText(this,R.string.申请人为空, Toast.LENGTH_SHORT).show();
        } else if (phoneNumber.equals("")) {
            Toast.makeText(this,R.string.联系电话为空, Toast.LENGTH_SHORT).show();
        } else if (passwd.equals("")) {
             Toast.makeText(this, getString(R.string.密码为空), Toast.LENGTH_SHORT).show();
        } else if (!Utils.isMobileNumber(phoneNumber)) {
            Toast.makeText(this, getString(R.string.手机号11位), Toast.LENGTH_SHORT).show();
        } else if (code.equals("")) {
            Toast.makeText(this,getString(R.string.验证码为空), Toast.LENGTH_SHORT).show();
        } else if (!code.equals(code)) {
            Toast.makeText(this,getString(R.string.验证码错误), Toast.LENGTH_SHORT).show();
        } else if (shopname.equals("")) {
            Toast.makeText(this,R.string.店铺名空, Toast.LENGTH_SHORT).show();
        } else if (servicephone.equals("")) {
            Toast.makeText(this,R.string.服务电话空, Toast.LENGTH_SHORT).show();
        } else if (shopcate.equals("")) {
            Toast.makeText(this,R.string.店铺类型空, Toast.LENGTH_SHORT).show();
        } else if (address.equals("")) {
             Toast.makeText(this,R.string.店铺地址空, Toast.LENGTH_SHORT).show();
        } else if (synopsis.equals("")) {
            Toast.makeText(this,R.string.店铺简介空, Toast.LENGTH_SHORT).show();
        } else {
            // cate_id stays 0 when no title matches or the categories have not arrived. The loop
            // does not break, so with repeated titles the last match wins.
            int cate_id = 0;
            for (int i = 0; list != null && i < list.size(); i++) {
                if (shopcate.equals(list.get(i).title)) {
                    cate_id = list.get(i).cate_id;
                }
            }

            requestRegister("biz/account/signup", username, phoneNumber, code, passwd, shopname, servicephone, cate_id, address, synopsis);
        }
    }

    
    public void requestRegister(String url, String username, String phoneNumber, String code, String passwd , String  shopname, String servicephone, int cate_id, String address, String synopsis) {
        RequestParams params = new RequestParams(this);
        // The loading overlay is shown before the request and is dismissed only in the
        // "biz/account/signup" branches of the two callbacks.
        ProgressHUD.showLoadingMessage(getContext(), getString(R.string.Title_请稍等), false);
        JSONObject obj = new JSONObject();

        try {
            obj.put("contact", username);
            obj.put("mobile", phoneNumber);
            obj.put("sms_code", code);
            obj.put("title", shopname);
            obj.put("phone", servicephone);
            obj.put("cate_id", cate_id);
            obj.put("addr", address);
            // Coordinates go in as JSON numbers, not strings.
            obj.put("lng",lng);
            obj.put("lat",lat);
            obj.put("intro", synopsis);
            obj.put("passwd", passwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(url, params, this);
    }

    /**
     * 成功响应回调
     *
     * @param url 接口地址
     * @param apiResponse 响应数据
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url){
            case "magic/sendsms":
                if (apiResponse.message.equals("success")) {
                     // Only the "success" message updates state; any other reply to this url and
                     // to "shop/cate" is ignored silently.
                     mCode = apiResponse.data.code;
                }
                break;
            case "shop/cate":
                if (apiResponse.message.equals("success")) {
                    // The whole list is replaced, and cate is rebuilt from it, so the drop-down
                    // shows exactly the titles of the latest reply.
                    list = apiResponse.data.items;
                    cate.clear();
                    for (int i = 0; i < list.size(); i++){
                        cate.add(list.get(i).title);
                    }
                    adapter.setDatas(cate);
                }
                break;
            case "biz/account/signup":
                ProgressHUD.dismiss();
                // On success the screen closes; any other message is shown in a dialog and the
                // form stays filled for another try.
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(), R.string.入驻成功, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                     Utils.tipDialog(this,apiResponse.message);
                }
                break;

        }
    }

    /**
     * 操作失败回调
     *
     * @param url 接口地址
     */
    @Override
    public void onFailureOperation(String url) {
        // The dialog is shown for every url; only sign-up also dismisses the overlay, because only
        // requestRegister shows one.
        Utils.tipDialog(this,getString(R.string.Title_网络异常));
        switch (url) {
            case "magic/sendsms":
                break;
            case "shop/cate":
                break;
            case "biz/account/signup":
                ProgressHUD.dismiss();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked; the map screen, started with request code 0, is the only
        // activity this class starts for a result.
        switch (resultCode) {
            case RESULT_OK:
                PoiItem	 item = data.getExtras().getParcelable("item");
                // The place snippet becomes the address text, which the user can still edit, while
                // lat and lng keep the map point.
                mAddressEdt.setText(item.getSnippet());
                lat = item.getLatLonPoint().getLatitude();
                lng = item.getLatLonPoint().getLongitude();
                break;
        }
    }

}
