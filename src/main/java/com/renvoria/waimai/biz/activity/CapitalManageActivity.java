/*
 * Shows the merchant's balance above a list of money log entries, with two panels that open the
 * full log list and the withdrawal screen. Each onResume posts page 1 to "biz/money/log" through
 * HttpUtil, which calls back onSuccesOperation or onFailureOperation on this activity. The success
 * branch fills the adapter and the balance text, and keeps the balance string in money so the
 * withdrawal screen can receive it. A loading dialog is shown before each request and dismissed in
 * both callbacks.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.CapitalAdapter;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//资金管理
public class CapitalManageActivity extends BaseActivity implements View.OnClickListener{

	private TextView title_name;//标题
	private ImageView title_back;//返回
	
	private LinearLayout moneylayDetail,moneylayWithdraw;
	
	private ListView listView;
	private CapitalAdapter adapter;
	List<Data> list;
	
	private TextView moneyText;
	/**
	 * Balance text as returned by the server. It stays null until the first successful load, so
	 * tapping withdraw before then puts a null "money" extra.
	 */
	private String money;
	/**
	 * Only page 1 is ever requested, because nothing in this class changes page.
	 */
	private int page = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital_manage);
        init();
    }
    private void init() {
    	title_name = (TextView) findViewById(R.id.title_name);
    	title_name.setText(getResources().getString(R.string.资金管理));
    	title_back = (ImageView) findViewById(R.id.title_back);
    	title_back.setOnClickListener(this);
    	moneylayDetail = (LinearLayout) findViewById(R.id.moneydetail);
    	// setAlpha works on a 0–255 scale, so 100 leaves each panel background about 39% opaque.
    	moneylayDetail.getBackground().setAlpha(100);
    	moneylayDetail.setOnClickListener(this);
    	moneylayWithdraw = (LinearLayout) findViewById(R.id.moneywithdraw);
    	moneylayWithdraw.getBackground().setAlpha(100);
    	moneylayWithdraw.setOnClickListener(this);
    	moneyText = (TextView) findViewById(R.id.money);
    	
    	listView = (ListView) findViewById(R.id.listView);
    	adapter = new CapitalAdapter(this);
    	listView.setAdapter(adapter);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Requesting here rather than in onCreate reloads the balance each time the user returns
    	// from the detail or withdrawal screens, so a withdrawal made there shows up here.
    	request("biz/money/log", page);
    }
    @Override
    public void onClick(View v) {
    	Intent intent = new Intent();
    	switch (v.getId()) {
		case R.id.moneydetail:
			intent.setClass(getApplication(), CapitalListActivity.class);
			startActivity(intent);
			break;
		case R.id.moneywithdraw:
			intent.setClass(getApplication(), CapitalCashActivity.class);
			intent.putExtra("money", money);//把字符串money传递到下一个界面
			startActivity(intent);
			break;
		case R.id.title_back:
			finish();
			break;
		}
    }
    /**
     * Wraps page in a JSON object, e.g. {"page":1}, and sends it as the single form field "data".
     * The loading dialog cannot be cancelled and stays until one of the callbacks dismisses it.
     */
    private void request(String api, int page) {
        ProgressHUD.showLoadingMessage(CapitalManageActivity.this, getResources().getString(R.string.Title_加载), false);
        RequestParams params = new RequestParams(CapitalManageActivity.this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(api, params, this);
    }
    
    @Override
    public void onSuccesOperation(String api, ApiResponse apiResponse) {
        // Dispatches on the api path the request was posted with; any path other than
        // "biz/money/log" falls through and does nothing.
        switch (api) {
            case "biz/money/log": {//资金管理
                ProgressHUD.dismiss();
                // The server reports success with the literal message "success". Any other message
                // is shown to the user unchanged in a dialog.
                if (apiResponse.message.equals("success")) {
                	list = apiResponse.data.items;
                	adapter.setDatas(list);
                	money = apiResponse.data.money;
                	moneyText.setText(money);
                }else {
					Utils.tipDialog(CapitalManageActivity.this, apiResponse.message);
				}
                break;
            }
            default:
                break;
        }
    }

	@Override
	public void onFailureOperation(String api) {
		ProgressHUD.dismiss();
        Utils.tipDialog(CapitalManageActivity.this, getResources().getString(R.string.Title_网络异常));
	}
}
