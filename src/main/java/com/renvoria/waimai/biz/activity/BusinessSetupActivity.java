/*
 * Lets the shop switch between open and closed and set its opening and closing times. The
 * yy_status field starts from Global.yy_status, and the toggle listener keeps the field and the
 * global flag in step. init posts "biz/info" to fill the toggle and time fields. The two time rows
 * open DateTimePickDialogUtil, which is seeded with initStartDateTime or initEndDateTime and
 * writes into the matching EditText. Save posts yy_status, stime and ltime to "biz/shop/yingye"
 * and closes the screen on success.
 */
package com.renvoria.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.DateTimePickDialogUtil;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能:营业打烊设置
 */
public class BusinessSetupActivity extends BaseActivity implements View.OnClickListener {

    private EditText startDateTime, endDateTime;
    //    initstarttime选择时间
    private RelativeLayout initstarttime, initendtime;
    private TextView title_name, mForgetPasswd;
    private ImageView title_back;
    private ToggleButton mTogBtn;
    private Button button;

    /**
     * Seed values for the picker dialogs until a "biz/info" reply replaces them.
     */
    private String initStartDateTime = "8:00"; // 初始化开始时间
    private String initEndDateTime = "18:30"; // 初始化结束时间
    private Calendar calendar;
    private int mHour;
    private int mMinute;

    /**
     * The value sent as yy_status: the toggle's state, which starts from Global.yy_status.
     */
    private int yy_status = Global.yy_status ? 1 : 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_setup);
        setTheme(android.R.style.Theme_DeviceDefault_NoActionBar);
        init();
    }


    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(getResources().getString(R.string.Title_营业打烊设置));
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        initstarttime = (RelativeLayout) findViewById(R.id.initstarttime);
        initstarttime.setOnClickListener(this);
        initendtime = (RelativeLayout) findViewById(R.id.initendtime);
        initendtime.setOnClickListener(this);
        mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
        // The box is checked before the listener is attached, so this first setChecked does not
        // run the listener.
        mTogBtn.setChecked(Global.yy_status);
        // Toggling updates Global.yy_status straight away, not only on save, so the new state
        // stays in the global flag even if the user leaves without saving.
        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    yy_status = 1;
                    Global.yy_status = true;
                } else {
                    yy_status = 0;
                    Global.yy_status = false;
                }


            }
        });

        startDateTime = (EditText) findViewById(R.id.inputDate);
        endDateTime = (EditText) findViewById(R.id.inputDate2);

        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);

        request("biz/info");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.initstarttime: // 初始化开始时间
                // A new dialog is built on every tap, so it picks up the current seed, including
                // one updated by "biz/info".
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(this, initStartDateTime);
                dateTimePicKDialog.dateTimePicKDialog(startDateTime);
                break;
            case R.id.initendtime: // 初始化结束时间
                DateTimePickDialogUtil dateTimePicKDialog2 = new DateTimePickDialogUtil(this, initEndDateTime);
                dateTimePicKDialog2.dateTimePicKDialog(endDateTime);
                break;
            case R.id.button:

                // The times are sent as they appear in the fields, trimmed, with no format or
                // order check here.
                String stime = startDateTime.getText().toString().trim();
                String ltime = endDateTime.getText().toString().trim();
                request("biz/shop/yingye", stime, ltime);

                break;
            default:
                break;
        }
    }


    /**
     * The HUD shown here is dismissed by whichever callback handles the reply.
     */
    public void request(String url, String stime, String ltime) {
        ProgressHUD.showLoadingMessage(getContext(), getResources().getString(R.string.Title_请稍等), false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("yy_status", yy_status);
            obj.put("stime", stime);
            obj.put("ltime", ltime);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(url, params, this);
    }

    /**
     * Background fetch of shop info, with no body and no HUD.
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

                    // Only a status of 1 changes the toggle. Checking it fires the listener, which
                    // sets yy_status to 1 and Global.yy_status to true. Any other value leaves the
                    // toggle as Global.yy_status set it, so a stale "on" is not cleared.
                    if (apiResponse.data.yy_status == 1) {
                        mTogBtn.setChecked(true);
                    }
                    // A fixed date prefix is put in front of each server time before it becomes
                    // the picker seed. The fields themselves show the bare times.
                    initStartDateTime = "2013年9月3日" + apiResponse.data.yy_stime;
                    initEndDateTime = "2014年8月23日 " + apiResponse.data.yy_ltime;
                    startDateTime.setText(apiResponse.data.yy_stime);
                    endDateTime.setText(apiResponse.data.yy_ltime);

                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            case "biz/shop/yingye":
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Title_设置成功), Toast.LENGTH_SHORT).show();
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
        switch (url) {
            case "biz/shop/yingye":
                Utils.tipDialog(this, getResources().getString(R.string.Title_网络异常));
                break;
            default:
        }
    }

}
