/*
 * Edits a shop's discount settings: an online-payment switch, a first-order amount and a list of
 * order-amount/discount-amount tiers. init wires the views and requests the current settings from
 * "biz/info", and onSuccesOperation fills the switches, the amount field and one editable row per
 * saved tier. The user can add empty rows, delete single rows, or turn the tier switch off to drop
 * them all. The button then calls getdiscount, which joins the rows into one string and posts it
 * with online_pay and the first amount to "biz/shop/youhui"; success shows a toast and closes the
 * screen.
 */
package com.renvoria.waimai.biz.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.DiscountAdapter;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 优惠活动
 *
 */
public class DiscountActivity extends BaseActivity implements OnClickListener {

    private TextView title_name;//标题栏文字
    private ImageView title_back;//标题栏返回键
    private Button button;
    private EditText neworder;
    private ToggleButton mTogBtn, mTogBtn2;
    private LinearLayout youhuilay;
    /**
     * Holds 1 or 0 as set by mTogBtn's listener and is sent unchanged on save; it stays 0 unless
     * that toggle is turned on, by the user or by the loaded settings.
     */
    private int online_pay;
    /**
     * Holds the tier rows; each child is a row wrapper inflated from R.layout.hello, and
     * getdiscount reads the children in display order.
     */
    private LinearLayout lin = null;
    LayoutInflater inflater;
    private DiscountAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        init();
    }

    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.优惠活动);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        neworder = (EditText) findViewById(R.id.neworder);
        youhuilay = (LinearLayout) findViewById(R.id.youhuilay);
        mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    online_pay = 1;
                } else {
                    online_pay = 0;
                }
            }
        });
        mTogBtn2 = (ToggleButton) findViewById(R.id.mTogBtn2);
        // Turning the tier switch on only shows the panel; turning it off also removes every row,
        // so none of those tiers reach the next save.
        mTogBtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    youhuilay.setVisibility(View.VISIBLE);
                } else {
                    youhuilay.setVisibility(View.GONE);
                    // lin is assigned further down in init, which finishes before any check change
                    // can fire.
                    lin.removeAllViews();
                }
            }
        });
        Button btn = (Button) findViewById(R.id.Button01);
        inflater = LayoutInflater.from(this);
        lin = (LinearLayout) findViewById(R.id.LinearLayout01);
        // Button01 appends one empty tier row.
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Each row wrapper is found by R.id.layout in the freshly inflated view; its first
                // child holds the two amount fields and the delete icon.
                final LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.hello, null)
                        .findViewById(R.id.layout);

                LinearLayout item = (LinearLayout) layout.getChildAt(0);

                ImageView imageView = (ImageView) item.findViewById(R.id.delete);
                // The handler captures this row's own wrapper, so each delete icon removes only
                // its own row.
                imageView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        lin.removeView(layout);
                    }
                });

                lin.addView(layout);
            }
        });
        // Loads the saved settings so the form starts filled in.
        request("biz/info");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.button:
                getdiscount();
                break;
        }
    }

    private void getdiscount() {
        // The string starts with a comma and each row adds "order:discount,". Rows 30/5 and 50/10
        // give ",30:5,50:10,", and with no rows only "," is sent.
        String orderYouhui = ",";
        Map<Integer, String> orderAmounts = new HashMap<Integer, String>();
        Map<Integer, String> youhuiAmounts = new HashMap<Integer, String>();


        for (int i = 0; i < lin.getChildCount(); i++) {
            LinearLayout item = (LinearLayout) lin.getChildAt(i);
            EditText et1 = (EditText) item.findViewById(R.id.edittext1);
            EditText et2 = (EditText) item.findViewById(R.id.edittext2);
            // The per-row maps are keyed by child index and are only printed below.
            orderAmounts.put(i, et1.getText().toString().trim());
            youhuiAmounts.put(i, et2.getText().toString().trim());

            String entry = et1.getText().toString().trim() + ":" + et2.getText().toString().trim() + ",";
            orderYouhui = orderYouhui + entry;
        }

        System.out.println(orderYouhui.trim());
        System.out.println(orderAmounts);
        System.out.println(youhuiAmounts);

        // The first amount is sent as trimmed text, not parsed as a number.
        String first_amount = neworder.getText().toString().trim();

        request("biz/shop/youhui", first_amount, orderYouhui);
    }

    /**
     * Sends one "data" parameter holding JSON text, e.g.
     * {"online_pay":1,"first_amount":"20","order_youhui":",30:5,"}. If a put throws, the keys
     * already added are still posted.
     */
    private void request(String api, String first_amount, String order_youhui) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("online_pay", online_pay);
            obj.put("first_amount", first_amount);
            obj.put("order_youhui", order_youhui);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(api, params, this);
    }

    /**
     * Posts with no "data" field; used to fetch the current settings.
     */
    private void request(String api) {
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url) {
            case "biz/info":
                if (apiResponse.message.equals("success")) {
                    // setChecked fires mTogBtn's listener, which is what sets online_pay to 1; any
                    // other value leaves the toggle and the field as they were.
                    if (apiResponse.data.online_pay == 1) {
                        mTogBtn.setChecked(true);
                    }
                    neworder.setText(apiResponse.data.first_amount);

                    // Checking the tier switch makes the panel visible through its listener before
                    // the rows are added.
                    if (apiResponse.data.order_youhui_list.size() > 0) {
                        mTogBtn2.setChecked(true);
                    }
                    // Builds each saved tier as a row, in the same way as Button01 but prefilled
                    // with the saved amounts.
                    for (int i = 0; i < apiResponse.data.order_youhui_list.size(); i++) {

                        final LinearLayout layout = (LinearLayout) inflater
                                .inflate(R.layout.hello, null)
                                .findViewById(R.id.layout);

                        LinearLayout item = (LinearLayout) layout.getChildAt(0);

                        EditText et1 = (EditText) item.findViewById(R.id.edittext1);
                        EditText et2 = (EditText) item.findViewById(R.id.edittext2);

                        et1.setText(apiResponse.data.order_youhui_list.get(i).order_amount);
                        et2.setText(apiResponse.data.order_youhui_list.get(i).youhui_amount);

                        ImageView imageView = (ImageView) item.findViewById(R.id.delete);
                        imageView.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                lin.removeView(layout);
                            }
                        });
                        lin.addView(layout);
                    }
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            case "biz/shop/youhui":
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(), R.string.修改成功, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url) {
        // The same network-error dialog is shown for both the load and the save request.
        Utils.tipDialog(this, getString(R.string.Title_网络异常));
    }
}
