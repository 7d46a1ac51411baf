/*
 * Edits the shop notice. On opening, the current text is fetched from "biz/info" and placed in the
 * edit box. The submit button posts the trimmed text to "biz/shop/info". One request overload
 * posts with no body, for the fetch, and the other wraps the text as {"info": ...} under the
 * "data" key. onSuccesOperation tells the two replies apart by path, closing the screen only after
 * a successful save.
 */
package com.brivevel.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新公告
 */
public class UpdateAfficheActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 头部名称
     */
    private TextView title_name;
    /**
     * 返回
     */
    private ImageView title_back;

    /**
     * 输入内容
     */
    private EditText infoEdt;

    /**
     * 提交
     */
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_affiche);
        init();

    }

    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.更新公告);

        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);

        infoEdt = (EditText) findViewById(R.id.infoEdt);

        // The fetch is asynchronous, and its reply replaces whatever is in the edit box when it
        // arrives.
        request("biz/info");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button:
                // Leading and trailing spaces are removed, and an empty box is still sent, as an
                // empty string.
                String info = infoEdt.getText().toString().trim();
                request("biz/shop/info", info);
                break;
            case R.id.title_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 请求
     */
    private void request(String api, String info) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            // put with a literal key does not throw, so the catch is not reached here.
            obj.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(api, params, this);
    }

    // 请求获取公告
    private void request(String api) {
        // No "data" field is added, so only what RequestParams carries by itself is sent.
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }

    @Override
    public void onSuccesOperation(final String url, final ApiResponse apiResponse) {

        switch (url) {
            // 提交公告
            case "biz/shop/info":
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(), R.string.更新公告成功, Toast.LENGTH_SHORT).show();
                    // The screen closes only on success; after an error dialog the user stays here
                    // with the text intact and can try again.
                    finish();
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            // 请求公共
            case "biz/info":
                if (apiResponse.message.equals("success")) {
                    // The text is read from the reply's data.info.
                    infoEdt.setText(apiResponse.data.info);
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
        // The same dialog covers both the fetch and the save, so the user cannot tell which one
        // failed.
        Utils.tipDialog(this, getString(R.string.Title_网络异常));
    }
}
