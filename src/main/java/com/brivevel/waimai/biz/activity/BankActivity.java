/*
 * Edits the shop's payout bank account: a bank chosen from a spinner, an account holder name and
 * an account number. Loading is chained: init requests "data/bank", whose bank list fills the
 * spinner and then triggers "biz/info". That reply fills the fields and selects the matching bank.
 * Submitting posts the three values to "biz/shop/account". On success they are copied into
 * Global.account and returned to the caller with result code 100 before the screen closes.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.DropAdapter;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BankActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_name;
    private ImageView title_back;
    private Button button;
    private EditText account_name, account_number;
    private DropAdapter adapter;
    private Spinner spinner;

    private String bank;
    List<Data> list;
    /**
     * Replaced wholesale by the server's bank list; the spinner listener indexes into this same
     * list, so it must stay the one given to the adapter.
     */
    List<String> cate = new ArrayList<String>();
    /**
     * Kept in fields because the success callback for "biz/shop/account" copies these submitted
     * values, not the current text, into Global.account and the result.
     */
    private String name, number;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_bank);
        init();
    }

    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(this.getResources().getString(R.string.Title_开户行设置));
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        account_name = (EditText) findViewById(R.id.account_name);
        account_number = (EditText) findViewById(R.id.account_number);
        spinner = (Spinner) this.findViewById(R.id.spinner);
        adapter = new DropAdapter(this);
        spinner.setAdapter(adapter);
        //添加事件Spinner事件监听
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // bank is set only through this listener. If no item is ever selected it stays
                // null, and account_type is then left out of the JSON.
                bank = cate.get(position);
                parent.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Only the bank list is requested here; "biz/info" is sent after it arrives so that cate
        // is filled before the saved bank is matched against it.
        request("data/bank");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.button:
                name = account_name.getText().toString().trim();
                number = account_number.getText().toString().trim();
                request("biz/shop/account", name, number);
                break;
        }
    }

    /**
     * http请求
     *
     * @param api
     */
    private void request(String api) {
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }

    /**
     * http请求
     *
     * @param api
     */
    private void request(String api, String account_name, String account_number) {
        // The overlay is shown before the post and closed in the "biz/shop/account" branch of
        // onSuccesOperation or in onFailureOperation.
        ProgressHUD.showLoadingMessage(this.getContext(), this.getResources().getString(R.string.Title_请稍等), false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj
                    .put("account_type", bank);
            obj.put("account_name", account_name);
            obj.put("account_number", account_number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        // All three values go as one JSON string under "data"; bank is whatever the spinner last
        // selected.
        params.put("data", data);
        HttpUtil.post(api, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url) {
            case "data/bank":
                if (apiResponse.message.equals("success")) {
                    // The adapter and the listener read the same list. For example, with
                    // ["A","B","C"], selecting position 1 sets bank to "B".
                    cate = apiResponse.data.bank_list;
                    adapter.setDatas(cate);
                    request("biz/info");
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            case "biz/shop/account":
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(),
                            this.getResources().getString(R.string.Title_成功), Toast.LENGTH_SHORT).show();
                    // Global.account is updated only after the server reports success, using the
                    // values captured at click time.
                    Global.account.account_number = number;
                    Global.account.account_type = bank;
                    Global.account.account_name = name;
                    Intent data = new Intent();
                    data.putExtra("account_type", bank);
                    data.putExtra("account_name", name);
                    data.putExtra("account_number", number);
                    // The caller gets result code 100, not RESULT_OK, with the same three values
                    // as extras.
                    this.setResult(100, data);
                    BankActivity.this.finish();
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            case "biz/info":
                if (apiResponse.message.equals("success")) {
                    account_name.setText(apiResponse.data.account.account_name);
                    account_number.setText(apiResponse.data.account.account_number);
                    // If several entries equal the saved type, the loop keeps going and the last
                    // one ends up selected.
                    for (int i = 0; i < cate.size(); i++) {
                        // Selecting the item fires the spinner listener, which sets bank to
                        // the saved bank. If no entry matches, the first item's default selection
                        // remains.
                        if (apiResponse.data.account.account_type.equals(cate.get(i))) {
                            spinner.setSelection(i, true);
                        }
                    }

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
        // Shared by all three requests, so a failure at any step shows the same network-error
        // dialog. If "data/bank" fails, the chain stops there and "biz/info" is never sent.
        ProgressHUD.dismiss();
        Utils.tipDialog(this, this.getResources().getString(R.string.Title_网络异常));
    }

}
