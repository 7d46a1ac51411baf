/*
 * Lets the merchant edit the shop notice text. When the screen opens, it posts "biz/info" with no
 * data and fills the text field from the reply. The button posts the trimmed text to
 * "biz/shop/info". Both replies are handled by URL in onSuccesOperation, and a successful save
 * closes the screen.
 */
package com.renvoria.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更新公告
 */
public class UpdateAfficheActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_name;
    private ImageView title_back;
    private EditText infoEdt;
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_affiche);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.更新公告);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        infoEdt = (EditText) findViewById(R.id.infoEdt);
        // The load request is sent as soon as the views are bound. Its reply replaces whatever is
        // in infoEdt at the moment it arrives.
        request("biz/info");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button: {
                // Text is trimmed before sending. An empty field is still posted, as an empty
                // string.
                String info = infoEdt.getText().toString().trim();
                request("biz/shop/info", info);
                break;
            }
            case R.id.title_back: {
                finish();
                break;
            }
        }
    }

    /**
     * 请求网络的方法
     */
    private void request(String api) {
        // This overload sends no "data" field and is used only to load the current notice.
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }

    /**
     * The text is wrapped as JSON in the "data" field. For example, a notice of "Open 9-5" posts
     * data={"info":"Open 9-5"}, with JSONObject escaping any quotes.
     */
    private void request(String api, String info) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        String data = null;
        try {
            obj.put("info", info);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data = obj.toString();
        params.put("data", data);
        HttpUtil.post(api, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url) {
            case "biz/shop/info": {
                if (apiResponse.message.equals("success")) {
                    // Only a successful save closes the screen. A successful load leaves it open
                    // for editing.
                    Toast.makeText(getApplicationContext(), R.string.更新公告成功, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            }
            case "biz/info": {
                if (apiResponse.message.equals("success")) {
                    // The loaded notice is read from data.info of the reply and replaces the
                    // field's content.
                    infoEdt.setText(apiResponse.data.info);
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            }
        }
    }

    @Override
    public void onFailureOperation(String url) {
        // A failed load or save shows the same dialog and leaves the screen open, so the user can
        // retry with the button.
        Utils.tipDialog(this, getString(R.string.Title_网络异常));
    }
}
