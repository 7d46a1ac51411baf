/*
 * Collects a merchant's application to open a shop, checks it on the device and submits it as one
 * JSON string. On each resume it posts to "shop/cate", and the reply fills both the drop-down
 * adapter and the list that later maps the chosen category title back to its cate_id. The code
 * button starts the countdown and posts the phone number to "magic/sendsms". The map picker,
 * started for a result, fills the address field and the lat/lng values that the signup request
 * sends. Every reply comes back through onSuccesOperation or onFailureOperation, keyed by the same
 * URL string that was passed to HttpUtil.post.
 */
package com.brivevel.waimai.biz.activity;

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
import com.brivevel.waimai.biz.R;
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
import com.renvoria.waimai.biz.activity.MapActivity;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mTitleBack;
    private TextView mTitleText;
    private EditText mUserNameEdt;
    private EditText mUserPhoneEdt;
    private EditText mCodeEdt;
    private EditText mShopNameEdt;
    private EditText mServicePhoneEdt;
    private DropEditText spiner;
    private EditText mAddressEdt;
    private EditText mSynopsisEdt;
    private ImageView mPosition;
    private Button mCodebtn;
    private Button mLoginbtn;
    /**
     * lat and lng stay 0.0 until the map picker returns RESULT_OK, and signup sends whatever they
     * hold at that moment.
     */
    private double lat;
    private double lng;
    /**
     * Holds the code field of a successful sendsms reply.
     */
    private String mCode;
    /**
     * Category titles shown in the drop-down, kept index-aligned with list so that cate[i] is
     * list[i].title.
     */
    List<String> cate = new ArrayList<String>();
    /**
     * Category records from the last successful shop/cate reply; while this is still null,
     * register() sends cate_id 0.
     */
    List<Data> list;
    private DropAdapter adapter;
    private TimeCount time;
    private EditText passwordEdt;
    private CheckBox displayBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        init();
    }

    private void init() {

        mTitleText = (TextView)findViewById(R.id.title_name);
        mTitleText.setText(R.string.申请入驻);
        mTitleBack = (ImageView)findViewById(R.id.title_back);
        mTitleBack.setOnClickListener(this);

        mPosition = (ImageView)findViewById(R.id.position);
        mPosition.setOnClickListener(this);

        adapter = new DropAdapter(this);
        spiner = (DropEditText)findViewById(R.id.spiner);
        spiner.setAdapter(adapter);

        mUserNameEdt = (EditText)findViewById(R.id.userNameEdt);
        mUserPhoneEdt = (EditText)findViewById(R.id.userPhoneEdt);
        mCodeEdt = (EditText)findViewById(R.id.codeEdt);
        mShopNameEdt = (EditText)findViewById(R.id.shopNameEdt);
        mServicePhoneEdt = (EditText)findViewById(R.id.servicePhoneEdt);
        mAddressEdt = (EditText)findViewById(R.id.addressEdt);
        mSynopsisEdt = (EditText)findViewById(R.id.synopsisEdt);
        passwordEdt = (EditText)findViewById(R.id.passwordEdt);
        mCodebtn = (Button)findViewById(R.id.codebtn);
        mCodebtn.setOnClickListener(this);
        mLoginbtn = (Button)findViewById(R.id.loginbtn);
        mLoginbtn.setOnClickListener(this);

        // Built once and tied to the code button; sendVerifyCode starts it only after the number
        // passes validation.
        time = new TimeCount(60000, 1000, mCodebtn, this);
        displayBox = (CheckBox)findViewById(R.id.display);
        // 切换密码明文/密文显示
        displayBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // HideReturnsTransformationMethod shows the password as typed and
                // PasswordTransformationMethod masks it; the checkbox background is swapped to
                // match.
                if (isChecked) {
                    passwordEdt.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());
                    displayBox.setBackgroundResource(R.mipmap.displayyes);
                } else {
                    passwordEdt.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    displayBox.setBackgroundResource(R.mipmap.displayno);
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

            case R.id.position:
                // The "type" extra tells MapActivity which screen opened it, and the picked place
                // comes back in onActivityResult.
                Intent intent = new Intent(RegisterActivity.this, MapActivity.class);
                intent.putExtra("type", "Register");
                startActivityForResult(intent, 0);
                break;

            case R.id.codebtn:
                sendVerifyCode();
                break;

            case R.id.loginbtn:

                register();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requested on every resume, so coming back from the map picker also refetches the
        // categories and rebuilds the drop-down.
        request("shop/cate");
    }

    private void request(String api) {

        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);

    }

    /**
     * Checks that the trimmed phone is non-empty, then that Utils.isMobileNumber accepts it, and
     * shows a toast for the first check that fails. Only after both pass does it start the
     * countdown and request the SMS, so an invalid number never starts the countdown.
     */
    private void sendVerifyCode() {
        String mPhone = mUserPhoneEdt.getText().toString().trim();
        if (mPhone.equals("")) {
            Toast.makeText(getApplicationContext(), getString(R.string.手机号为空), Toast.LENGTH_SHORT).show();
        } else {
            if (!Utils.isMobileNumber(mPhone)) {
                Toast.makeText(getApplicationContext(), getString(R.string.手机号11位), Toast.LENGTH_SHORT)
                        .show();
            } else {
                time.start();
                sendSMS("magic/sendsms", mPhone);
            }
        }
    }

    /**
     * Wraps the number as {"mobile": ...} and posts it as the single "data" parameter; the reply
     * is handled under the "magic/sendsms" case.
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
     * Reads and trims every field, then checks them in a fixed order and stops at the first
     * failure with a single toast, so a user with several blank fields sees them one at a time.
     */
    private void register() {

        mUserNameEdt = (EditText)findViewById(R.id.userNameEdt);
        mUserPhoneEdt = (EditText)findViewById(R.id.userPhoneEdt);
        mCodeEdt = (EditText)findViewById(R.id.codeEdt);
        mShopNameEdt = (EditText)findViewById(R.id.shopNameEdt);
        mServicePhoneEdt = (EditText)findViewById(R.id.servicePhoneEdt);
        mAddressEdt = (EditText)findViewById(R.id.addressEdt);
        mSynopsisEdt = (EditText)findViewById(R.id.synopsisEdt);

        String username = mUserNameEdt.getText().toString().trim();// 申请人
        String phoneNumber = mUserPhoneEdt.getText().toString().trim();// 联系电话
        String code = mCodeEdt.getText().toString().trim();// 验证码
        String shopname = mShopNameEdt.getText().toString().trim();// 店铺名称
        String servicephone = mServicePhoneEdt.getText().toString().trim();// 服务电话
        String shopcate = spiner.getText().toString().trim();// 店铺类型
        String address = mAddressEdt.getText().toString().trim();// 店铺地址
        String synopsis = mSynopsisEdt.getText().toString().trim();// 店铺简介
        String passwd = passwordEdt.getText().toString().trim();// 密码

        if (username.equals("")) {
            Toast.makeText(this, R.string.申请人为空, Toast.LENGTH_SHORT).show();
        } else if (phoneNumber.equals("")) {
            Toast.makeText(this, R.string.联系电话为空, Toast.LENGTH_SHORT).show();
        } else if (passwd.equals("")) {
            Toast.makeText(this, getString(R.string.密码为空), Toast.LENGTH_SHORT).show();
        } else if (!Utils.isMobileNumber(phoneNumber)) {
            Toast.makeText(this, getString(R.string.手机号11位), Toast.LENGTH_SHORT).show();
        } else if (code.equals("")) {
            Toast.makeText(this, getString(R.string.验证码为空), Toast.LENGTH_SHORT).show();
        } else if (!code.equals(code)) {
            Toast.makeText(this, getString(R.string.验证码错误), Toast.LENGTH_SHORT).show();
        } else if (shopname.equals("")) {
            Toast.makeText(this, R.string.店铺名空, Toast.LENGTH_SHORT).show();
        } else if (servicephone.equals("")) {
            Toast.makeText(this, R.string.服务电话空, Toast.LENGTH_SHORT).show();

        } else if (shopcate.equals("")) {
            Toast.makeText(this, R.string.店铺类型空, Toast.LENGTH_SHORT).show();
        } else if (address.equals("")) {
            Toast.makeText(this, R.string.店铺地址空, Toast.LENGTH_SHORT).show();
        } else if (synopsis.equals("")) {
            Toast.makeText(this, R.string.店铺简介空, Toast.LENGTH_SHORT).show();
        } else {

            // cate_id stays 0 when the shown title matches no loaded category or the categories
            // have not arrived. The loop does not break, so the last match wins if titles repeat.
            // Example: with titles ["A","B"] and "B" selected, cate_id becomes
            // list.get(1).cate_id.
            int cate_id = 0;
            // 按所选店铺类型名称查找分类id
            for (int i = 0; list != null && i < list.size(); i++) {
                if (shopcate.equals(list.get(i).title)) {
                    cate_id = list.get(i).cate_id;
                }

            }

            requestRegister("biz/account/signup", username, phoneNumber, code, passwd, shopname, servicephone, cate_id,
                    address, synopsis);
        }
    }

    /**
     * Shows the loading message before building the body; only the "biz/account/signup" branches
     * of the two callbacks dismiss it. The form values go under the server's keys together with
     * the coordinates last set by the map picker, and the whole object is posted as the single
     * "data" parameter.
     */
    public void requestRegister(String url, String username, String phoneNumber, String code, String passwd,
                                String shopname, String servicephone, int cate_id, String address, String synopsis) {

        RequestParams params = new RequestParams(this);
        // 弹出等待框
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
            obj.put("lng", lng);
            obj.put("lat", lat);
            obj.put("intro", synopsis);
            obj.put("passwd", passwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // The url here is the same string given to HttpUtil.post, which is how each reply is
        // matched to its request.
        switch (url) {
            case "magic/sendsms":

                if (apiResponse.message.equals("success")) {
                    mCode = apiResponse.data.code;
                }
                break;

            case "shop/cate":
                if (apiResponse.message.equals("success")) {
                    list = apiResponse.data.items;

                    // Clearing first keeps repeated resumes from appending the titles again.
                    cate.clear();
                    for (int i = 0; i < list.size(); i++) {
                        cate.add(list.get(i).title);
                    }

                    // The adapter gets the rebuilt titles in the same order as list, which lets
                    // register() map a title back to its id.
                    adapter.setDatas(cate);
                }
                break;
            case "biz/account/signup":
                // Dismissed before the message is checked, so the loading dialog closes both on
                // success and when the server rejects the request.
                ProgressHUD.dismiss();

                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(), R.string.入驻成功, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // A rejected signup shows the server's message and leaves the form filled in
                    // so it can be corrected.
                    Utils.tipDialog(this, apiResponse.message);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String url) {
        // The network-error dialog appears for every failed request, including the background
        // category load; only signup also needs the loading dialog closed.
        Utils.tipDialog(this, getString(R.string.Title_网络异常));

        switch (url) {
            case "magic/sendsms":

                break;

            case "shop/cate":

                break;
            case "biz/account/signup":
                ProgressHUD.dismiss();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only resultCode is checked, and in this class the map picker is the only screen started
        // for a result. The item's snippet becomes the address text and its coordinates replace
        // lat/lng. For example, picking a place at 31.2, 121.5 makes the next signup send lat 31.2
        // and lng 121.5.
        switch (resultCode) {
            case RESULT_OK:

                PoiItem item = data.getExtras().getParcelable("item");

                mAddressEdt.setText(item.getSnippet());

                lat = item.getLatLonPoint().getLatitude();

                lng = item.getLatLonPoint().getLongitude();

                break;

            default:
                break;
        }
    }

}
