/*
 * Lists the shop's fund movements together with its current balance. init binds a CapitalAdapter
 * to the ListView and posts page 1 to "biz/money/log" with a loading HUD. A successful reply hands
 * its items to the adapter and puts the balance in the header, and either callback dismisses the
 * HUD.
 */
package com.renvoria.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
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

/**
 * @功能:资金明细
 */
public class CapitalListActivity extends BaseActivity implements View.OnClickListener {


    private TextView title_name,moneyText;
    private ImageView title_back;
    /**
     * Keeps the last items handed to the adapter.
     */
    List<Data>list;
    private ListView listView;
    private CapitalAdapter adapter;
    /**
     * Starts at 1 and is never changed in this class, so only the first page is requested.
     */
    private int page=1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capital_list);
        init();
    }

    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(getResources().getString(R.string.资金明细));
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        moneyText=(TextView)findViewById(R.id.money);
        listView=(ListView)findViewById(R.id.listView);
        adapter=new CapitalAdapter(this);
        listView.setAdapter(adapter);
        request("biz/money/log",page);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }
    /**
     * The page parameter shadows the field. Body is JSON like {"page":1} in the "data" form field.
     */
    private void request(String url,int page) {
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

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url) {
            case "biz/money/log":
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                    // setDatas gets the whole item list from this reply and replaces what the
                    // adapter showed before.
                    list=apiResponse.data.items;
                    adapter.setDatas(list);
                    // The balance comes from the same reply as the items, as the string the server
                    // sends.
                    moneyText.setText(apiResponse.data.money);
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
