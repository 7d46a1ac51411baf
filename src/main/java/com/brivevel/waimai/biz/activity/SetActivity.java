/*
 * Settings screen for the shop account, with a notification-volume slider, an order-reminder
 * switch, a vibrate switch, an open-for-business switch, a Bluetooth status row and a logout
 * button. The slider and the two local switches save their values in the "UserInfo" preferences,
 * and the business switch stores its state in Global and posts it to the server. init() wires
 * every control once, after the layout is set. onResume re-reads the Bluetooth state when
 * Global.SHOPCART_REFRESH is set. Server replies arrive in onSuccesOperation or
 * onFailureOperation, matched by the same path string that request() posted.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Context;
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
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.notification.BrivevelService;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置
 */
public class SetActivity extends BaseActivity implements View.OnClickListener {

    // 退出
    private Button mExitLogin;
    // 设置
    private TextView title_name;

    // 返回
    private ImageView title_back;

    // 兰牙状态
    private TextView mLanyaStatusTv;

    // 兰牙设置
    private RelativeLayout lanyalay;

    private SeekBar seekBar;

    // 营业设置
    ToggleButton mBusinessTb;
    // 是否声音通知
    ToggleButton mOrderRemindTb;
    // 是否震动
    ToggleButton mShockTb;
    /**
     * Same "UserInfo" file that requestOut() clears, so logging out also wipes the saved volume,
     * reminder and vibrate settings.
     */
    private SharedPreferences sharedPreferences;

    /**
     * 营业状态
     */
    private int yy_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // 把此页面加入到程序代码中
        MyApplication.addActivity(this);
        // Must run after setContentView, because every findViewById in init() needs the inflated
        // layout.
        init();
    }

    private void init() {
        // 定义shareperference
        sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        title_name = (TextView) findViewById(R.id.title_name);
        title_back = (ImageView) findViewById(R.id.title_back);
        mExitLogin = (Button) findViewById(R.id.set_exit_login);
        lanyalay = (RelativeLayout) findViewById(R.id.lanyalay);
        mLanyaStatusTv = (TextView) findViewById(R.id.set_lanya_status);
        mBusinessTb = (ToggleButton) findViewById(R.id.mTogBtn);
        mOrderRemindTb = (ToggleButton) findViewById(R.id.set_order_remind);
        mShockTb = (ToggleButton) findViewById(R.id.set_shock);

        title_name.setText(R.string.设置);

        // 音量
        final AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // 获取系统最大音量
        int streamMaxVolume = am.getStreamMaxVolume(AudioManager.STREAM_NOTIFICATION);

        seekBar = (SeekBar) findViewById(R.id.seekBar);
        seekBar.setMax(streamMaxVolume);
        // With no saved value the slider starts at half the maximum, using integer division; for
        // example, a maximum of 7 gives 3.
        seekBar.setProgress(sharedPreferences.getInt("volume",
                streamMaxVolume / 2));
        // Applies the saved level to the system notification stream on every opening, so the
        // stream matches the slider even if the volume was changed elsewhere.
        am.setStreamVolume(AudioManager.STREAM_NOTIFICATION,
                sharedPreferences.getInt("volume", streamMaxVolume / 2), 0);

        // The listener is attached after setProgress above, so restoring the saved position
        // neither writes the preference nor changes the volume again.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            // 拖动
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Runs on every step of a drag, and commit() writes synchronously, so each step is
                // one disk write.
                sharedPreferences.edit().putInt("volume", progress).commit();
                am.setStreamVolume(AudioManager.STREAM_NOTIFICATION, progress, 0);
            }

            // 开始拖动
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // 停止拖动
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Bluetooth state is read once here; later changes show only through onResume.
        if (Global.isConnect) {
            mLanyaStatusTv.setText(getString(R.string.连接));
        } else {
            mLanyaStatusTv.setText(R.string.未连接);
        }

        // 蓝牙
        lanyalay.setOnClickListener(this);

        // 订单提醒心设置
        mOrderRemindTb.setChecked(sharedPreferences.getBoolean("isOrderRemind", false));
        // The listener is attached after setChecked, so restoring the saved flag does not start or
        // stop the service on opening.
        mOrderRemindTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                sharedPreferences.edit().putBoolean("isOrderRemind", isChecked).commit();
                // The saved flag and the running service are kept in step: on starts
                // BrivevelService, off stops it.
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

        // 开启震动
        mShockTb.setChecked(sharedPreferences.getBoolean("isVibrate", false));
        // Only the flag is stored; nothing else on this screen reads it.
        mShockTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                sharedPreferences.edit().putBoolean("isVibrate", isChecked).commit();

            }
        });
        // 营业状态
        mBusinessTb.setChecked(Global.yy_status);

        // The listener is attached after setChecked(Global.yy_status), so opening the screen sends
        // no request.
        mBusinessTb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            // 营业
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // 保存
                if (isChecked) {
                    // Global changes at once, before the server answers; the response handlers
                    // only show a message and do not reset the switch or the flag.
                    Global.yy_status = true;
                    // request() reads this field when it builds the body, so it must be set before
                    // the call: 1 for open, 0 for closed.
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
        // 兰牙状态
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
        // The three views registered in init() are the only sources of these clicks.
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.lanyalay:
                // 蓝牙
                Intent intent = new Intent();
                intent.setClass(getApplication(), BluetoothActivity.class);
                startActivity(intent);
                break;
            case R.id.set_exit_login:
                // 退出
                requestOut();
                break;
            default:
                break;
        }
    }

    // 推出
    private void requestOut() {
        // Clears the whole preference file, volume and switches included, and commit() finishes
        // before the login screen starts.
        SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.clear();
        editor.commit();

        // 跳转页面
        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        // 关闭全部代码页面
        MyApplication.exit();
    }

    /**
     * Posts a body such as {"yy_status":1} under the form key "data"; the value comes from the
     * yy_status field, not from a parameter.
     */
    public void request(String url) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            // put with a literal key and an int value does not throw, so the catch is not reached
            // here.
            obj.put("yy_status", yy_status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(final String url, final ApiResponse apiResponse) {

        switch (url) {
            case "biz/shop/yingye":
                // Any message other than "success" is shown to the user as returned by the server.
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Title_设置成功), Toast.LENGTH_SHORT).show();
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
        // The same generic network-error dialog is shown for every path, including the
        // business-status post.
        Utils.tipDialog(this, getString(R.string.Title_网络异常));
    }
}
