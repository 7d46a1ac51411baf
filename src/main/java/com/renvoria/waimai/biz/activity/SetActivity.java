/*
 * Runs the merchant settings screen: a ring-volume slider, a connection-status row that opens
 * BluetoothActivity, order-reminder and vibration switches, a business on/off switch, and logout.
 * The slider value and the two switches are saved in the "UserInfo" preferences. The business
 * switch first updates the shared Global.yy_status flag and the yy_status field. It then posts
 * that value to "biz/shop/yingye", and the reply is handled in onSuccesOperation or
 * onFailureOperation by its URL. Logout clears the whole "UserInfo" file, starts LoginActivity and
 * then calls MyApplication.exit().
 */
package com.renvoria.waimai.biz.activity;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.MyApplication;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.notification.BrivevelService;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SetActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout lanyalay;
    private TextView mLanyaStatusTv;
    private TextView title_name;
    private ImageView title_back;
    private Button mExitLogin;
    private SeekBar seekBar;

    //提示音和震动
    ToggleButton mOrderRemindTb;
    ToggleButton mShockTb;
    ToggleButton mBusinessTb;


    private SharedPreferences sharedPreferences;
    /**
     * Holds 1 when the business switch was last checked and 0 when unchecked. It is set right
     * before request() reads it, so it always carries the value being sent.
     */
    private int yy_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        MyApplication.addActivity(this);
        init();

    }

    private void init() {
        // One preferences file holds the volume, "isOrderRemind" and "isVibrate" keys. requestOut
        // clears this file, so after logout these settings fall back to their defaults.
        sharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        title_name = (TextView) findViewById(R.id.title_name);
        title_back = (ImageView) findViewById(R.id.title_back);
        mExitLogin = (Button) findViewById(R.id.set_exit_login);
        lanyalay = (RelativeLayout) findViewById(R.id.lanyalay);
        mLanyaStatusTv = (TextView) findViewById(R.id.set_lanya_status);
        mBusinessTb = (ToggleButton) findViewById(R.id.mTogBtn);
        mOrderRemindTb = (ToggleButton) findViewById(R.id.set_order_remind);
        mShockTb = (ToggleButton) findViewById(R.id.set_shock);
        title_name.setText(R.string.设置);

        AudioManager am = (AudioManager) getSystemService(Service.AUDIO_SERVICE);
        // The slider range is 0 to the device's ring-stream maximum, so progress is used directly
        // as a volume index. The default is half of that by integer division; for example, a
        // maximum of 7 gives 3.
        int streamMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_RING);
        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setMax(streamMaxVolume);
        seekBar.setProgress(sharedPreferences.getInt("volume", streamMaxVolume / 2));
        // Each time the screen is created, the saved volume is pushed to the ring stream, not only
        // when the slider moves. Flag 0 requests no volume UI or sound.
        am.setStreamVolume(AudioManager.STREAM_RING, sharedPreferences.getInt("volume", streamMaxVolume / 2), 0);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {//progress状态改变
                // The listener is attached after setProgress, so restoring the saved value does
                // not write it back. Every user step commits to disk synchronously.
                sharedPreferences.edit().putInt("volume", progress).commit();
                am.setStreamVolume(am.STREAM_RING, progress, 0);//设置铃声音量。
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {//按下进度条

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {//放开进度条

            }
        });

        // The connection label is set once here. Later it is refreshed only in onResume.
        if (Global.isConnect) {
            mLanyaStatusTv.setText(getString(R.string.连接));
        } else {
            mLanyaStatusTv.setText(R.string.未连接);
        }
        lanyalay.setOnClickListener(this);

        // The saved state is restored before the listener is attached, so opening the screen does
        // not start or stop the service.
        mOrderRemindTb.setChecked(sharedPreferences.getBoolean("isOrderRemind", false));
        mOrderRemindTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("isOrderRemind", isChecked).commit();
                // The preference is committed first. Then checking starts BrivevelService and
                // unchecking stops it.
                if (isChecked) {
                    Intent i = new Intent();
                    i.setClass(SetActivity.this, BrivevelService.class);
                    startService(i);
                } else {
                    Intent i = new Intent();
                    i.setClass(SetActivity.this, BrivevelService.class);
                    stopService(i);
                }
            }
        });
        mShockTb.setChecked(sharedPreferences.getBoolean("isVibrate", false));
        mShockTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sharedPreferences.edit().putBoolean("isVibrate", isChecked).commit();
            }
        });

        // The initial state comes from the global flag, not from preferences. Because it is set
        // before the listener, opening the screen sends no request.
        mBusinessTb.setChecked(Global.yy_status);
        mBusinessTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Global.yy_status = true;
                    // Both branches post to the same endpoint and differ only in the flag and the
                    // 1/0 value.
                    yy_status = 1;
                    request("biz/shop/yingye");
                } else {
                    Global.yy_status = false;
                    yy_status = 0;
                    request("biz/shop/yingye");
                }
            }
        });
        mExitLogin.setOnClickListener(this);
        title_back.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label is recomputed only while Global.SHOPCART_REFRESH is true. The flag is then
        // reset, so later resumes skip the update until it is set again.
        if (Global.SHOPCART_REFRESH) {
            if (Global.isConnect) {
                mLanyaStatusTv.setText(getString(R.string.连接));
            } else {
                mLanyaStatusTv.setText(getString(R.string.未连接));
            }
            Global.SHOPCART_REFRESH = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back: {
                finish();
                break;
            }
            case R.id.lanyalay: {
                Intent intent = new Intent();
                intent.setClass(getApplication(), BluetoothActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.set_exit_login: {
                requestOut();
                break;
            }
            default:
                break;
        }
    }

    private void requestOut() {

        // clear() removes every key in "UserInfo", including the volume and switch settings, not
        // only login data.
        SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();

        // The login screen is started before MyApplication.exit() runs. This activity registered
        // itself through addActivity in onCreate.
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        MyApplication.exit();
    }

    /**
     * The current yy_status is sent as a JSON string in the "data" form field. For example,
     * checking the switch posts data={"yy_status":1}.
     */
    public void request(String url) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        String data = "";
        try {
            obj.put("yy_status", yy_status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        data = obj.toString();
        params.put("data", data);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url) {
            case "biz/shop/yingye": {
                // Any message other than "success" is shown in a dialog. Global.yy_status and the
                // switch keep the value that was set when the switch changed.
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Title_设置成功), Toast.LENGTH_SHORT).show();
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onFailureOperation(String url) {
        // Every failed request, whatever its URL, shows the same generic network-error dialog.
        Utils.tipDialog(this, getString(R.string.Title_网络异常));
    }
}
