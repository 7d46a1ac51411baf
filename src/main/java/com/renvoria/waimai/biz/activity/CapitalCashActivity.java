/*
 * Withdraws money from the shop's balance to its payout account. The balance arrives as the
 * "money" intent extra, and the account label is built from Global.account. The bank row opens
 * BankActivity for a result, and onActivityResult replaces the label with the returned account.
 * Submit first stores the entered amount in getmoney, then posts it with the password to
 * "biz/money/tixian". On success the screen shows a toast, updates the balance label and closes.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能:提现
 */
public class CapitalCashActivity extends BaseActivity implements View.OnClickListener {


    private TextView title_name, user, moneyText, mForgetPasswd;
    private ImageView title_back;
    private EditText moneyEdt,passwordEdt;
    private Button button;
    /**
     * money is the balance passed in. getmoney is the amount typed at the last submit, and request
     * reads it from this field rather than from a parameter.
     */
    private String money,getmoney;
    private LinearLayout mBankLl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital_cash);
        init();
    }

    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(getResources().getString(R.string.提现));
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        moneyEdt=(EditText)findViewById(R.id.moneyEdt);
        // The balance comes in as a string extra, null when the money screen had not got it yet.
        // It is parsed as a double after a successful withdrawal, so it must be numeric.
        money = getIntent().getStringExtra("money");
        moneyText = (TextView) findViewById(R.id.money);
        moneyText.setText(money);
        passwordEdt = (EditText) findViewById(R.id.password);
        user=(TextView)findViewById(R.id.user);
        // Label format is type(name+number), for example "Bank(Li6222…)". Global.account must
        // already be loaded before this screen opens.
        user.setText(Global.account.account_type+"("+Global.account.account_name+Global.account.account_number+")");
        mBankLl = (LinearLayout) findViewById(R.id.ll_bank);
        mBankLl.setOnClickListener(this);

        mForgetPasswd = (TextView) findViewById(R.id.forget_passwd);
        mForgetPasswd.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password;
        Intent i = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.button:
                // This must be assigned before request runs, because the JSON body reads the
                // field.
                getmoney=moneyEdt.getText().toString().trim();
                password = passwordEdt.getText().toString().trim();
                request("biz/money/tixian",password);
                break;
            case R.id.ll_bank:
                i.setClass(this, BankActivity.class);
                startActivityForResult(i, 100);
                break;

            case R.id.forget_passwd:
                i.setClass(this, ForgetActivity.class);
                startActivity(i);
                break;
                default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 100 with result code 100 counts. Any other result, such as a cancelled
        // pick, leaves the label as it was.
        if (requestCode == 100 && resultCode == 100) {
            String type = data.getStringExtra("account_type");
            String name = data.getStringExtra("account_name");
            String number = data.getStringExtra("account_number");
            // The chosen account only changes the label. The withdrawal body carries the amount
            // and password, not the account.
            user.setText(type+"("+name+number+")");
        }
    }
    /**
     * Body is the "data" field with JSON like {"money":"20","passwd":"…"}. The amount is sent as
     * typed, with no local check against the balance.
     */
    private void request(String url, String password) {
        ProgressHUD.showLoadingMessage(getContext(), getResources().getString(R.string.Title_请稍等), false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("money", getmoney);
            obj.put("passwd", password);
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
            case "biz/money/tixian":
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getContext(), getResources().getString(R.string.Title_成功), Toast.LENGTH_SHORT).show();
                    // New balance = passed balance − requested amount, for example 100.5 − 20 →
                    // "80.5". Both strings must parse as doubles. The label is set just before
                    // finish() closes the screen, when a balance was passed.
                    if (money != null) {
                        Double balance = Double.parseDouble(money);
                        Double amount = Double.parseDouble(getmoney);
                        Double remaining= balance-amount;
                        moneyText.setText(""+remaining);
                    }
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
        ProgressHUD.dismiss();
        Utils.tipDialog(this, getResources().getString(R.string.Title_网络异常));
    }
}
