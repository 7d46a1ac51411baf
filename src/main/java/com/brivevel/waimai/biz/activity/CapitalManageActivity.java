/*
 * Fund management hub showing the current balance and the fund log, with links to the full log and
 * to withdrawal. The log and balance are fetched in onResume rather than onCreate, so coming back
 * from another screen reloads them. The balance text from the latest successful reply is kept in
 * money and passed to CapitalCashActivity as the money extra.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.CapitalAdapter;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金管理
 */
public class CapitalManageActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView       title_name;
	private ImageView      title_back;
	private LinearLayout   moneylayDetail;
    private LinearLayout   moneylayWithdraw;
    private TextView       moneyText;
    private ListView       listView;
    private CapitalAdapter adapter;
    private int            page = 1;
    /**
     * Latest balance from biz/money/log, stored as the server's text; null until the first
     * successful reply.
     */
    private String 		   money;
    List<Data>           list;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capital_manage);
		init();

	}

	// 初始化控件
	private void init() {
		// 设置标题
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.资金管理));
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		moneylayDetail=(LinearLayout) findViewById(R.id.moneydetail);
		// Alpha 100 on the 0 to 255 scale makes the tile background partly transparent.
		moneylayDetail.getBackground().setAlpha(100);
		moneylayDetail.setOnClickListener(this);
		moneylayWithdraw=(LinearLayout) findViewById(R.id.moneywithdraw);
		moneylayWithdraw.getBackground().setAlpha(100);
		moneylayWithdraw.setOnClickListener(this);
		moneyText = (TextView) findViewById(R.id.money);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CapitalAdapter(this);
        listView.setAdapter(adapter);
       
		
	}
	/**
	 * Runs after onCreate and on every return to the foreground, so each return shows a loading
	 * dialog and fetches page 1 again.
	 */
	@Override
	protected void onResume() {
		 super.onResume();
		request("biz/money/log", page);
	}

	// 监听控件
	@Override
	public void onClick(View v) {
		Intent intent=new Intent();
		
		switch (v.getId()) {
		case R.id.moneydetail:
			 intent.setClass(getApplication(), CapitalListActivity.class);
			startActivity(intent);
			break;
		case R.id.moneywithdraw:
			 intent.setClass(getApplication(), CapitalCashActivity.class);
			 // If tapped before the first reply, the extra is null and CapitalCashActivity skips
			 // recomputing its balance label.
			 intent.putExtra("money", money);
			startActivity(intent);
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}
	private void request(String url, int page) {
        // 显示Loading对话框
        ProgressHUD.showLoadingMessage(this, getResources().getString(R.string.Title_加载), false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(url, params, this);
    }

    // 请求成功时
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url) {
            case "biz/money/log":
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                    list = apiResponse.data.items;
                    adapter.setDatas(list);
                    // Kept in the field so a later tap on withdraw forwards the value shown here.
                    money=apiResponse.data.money;
                    moneyText.setText(money);
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
        }

    }

    @Override
    public void onFailureOperation(String url) {
        ProgressHUD.dismiss();
        Utils.tipDialog(this,getResources().getString(R.string.Title_网络异常));
    }
    
    
}
