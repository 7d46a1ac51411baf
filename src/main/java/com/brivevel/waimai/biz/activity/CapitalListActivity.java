/*
 * Shows the merchant's fund log. On creation it posts page 1 to biz/money/log behind a loading
 * dialog. On a success message the returned items go to a CapitalAdapter and the returned balance
 * text goes to the money label; any other message is shown in a dialog.
 */
package com.brivevel.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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
 *	资金明细
 */

public class CapitalListActivity extends BaseActivity implements View.OnClickListener {
    private TextView       title_name;
    private ImageView      title_back;
    private TextView       moneyText;
    private ListView       listView;
    private CapitalAdapter adapter;
    /**
     * Page number sent with the log request; starts at 1.
     */
    private int            page = 1;
    /**
     * Last item list returned; replaced, not appended, on each successful reply.
     */
    List<Data>           list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital_list);
        init();

    }

    // 初始化控件
    private void init() {
        // 设置标题
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(getResources().getString(R.string.资金明细));
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        moneyText = (TextView) findViewById(R.id.money);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new CapitalAdapter(this);
        listView.setAdapter(adapter);

        request("biz/money/log", page);
    }

    // 监听控件
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * The page parameter shadows the field of the same name; it is sent as JSON with a page key
     * inside the data form field.
     */
    private void request(String url, int page) {
        // 显示Loading对话框
        ProgressHUD.showLoadingMessage(getContext(), getResources().getString(R.string.Title_加载), false);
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
                    // The adapter gets the whole returned list, so each reply replaces what is
                    // shown.
                    list = apiResponse.data.items;
                    adapter.setDatas(list);
                    moneyText.setText(apiResponse.data.money);
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
        }

    }

    @Override
    public void onFailureOperation(String url) {
        // Any failed url gets the generic network error dialog.
        ProgressHUD.dismiss();
        Utils.tipDialog(this,getResources().getString(R.string.Title_网络异常));
    }

}
