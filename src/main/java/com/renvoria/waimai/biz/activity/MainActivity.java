/*
 * Merchant home screen. On creation it requests money stats, order stats, order-source stats and
 * shop info, and it reloads shop info on every resume and on each pull-to-refresh. Replies come
 * back through onSuccesOperation, or through onSucces for the source stats sent with
 * HttpUtil.postSourse. Those handlers fill the header counters and copy chart series, totals and
 * percentages into Global fields. A six-cell grid and the header views open management screens,
 * some of them receiving review figures computed from the info reply. A broadcast receiver turns
 * incoming message broadcasts into a system notification, and a saved preference decides whether
 * the order reminder service runs.
 */
package com.renvoria.waimai.biz.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.MyApplication;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.HomeAdapter;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.model.StatsReq;
import com.renvoria.waimai.biz.notification.BrivevelService;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.GridViewForScrollView;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Description: app主界面
 */
public class MainActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private ImageView title_notice, title_right;
    private GridViewForScrollView gridView;
    private LinearLayout orderjie_layout, orderpei_layout, orderend_layout;
    private TextView title_msg, money, order_jie, order_pei, order_end;
    private TextView context;
    private PullToRefreshScrollView scrollView;

    private HomeAdapter adapter;

    /**
     * Set in onCreate to the most recently created instance.
     */
    public static MainActivity instance;

    private SharedPreferences sharedPreferences;
    private LinearLayout clarity_linear;

    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means no back
     * press has happened yet.
     */
    private long time = 0;

    /**
     * Parallel to infos: index i gives the icon and label of grid cell i, and those indexes are
     * the positions handled in onItemClick.
     */
    int[] imags = { R.mipmap.index01, R.mipmap.index02, R.mipmap.index03,
            R.mipmap.index04, R.mipmap.index05, R.mipmap.index06 };
    String[] infos = new String[6];

    /**
     * Derived in the biz/info handler and passed as extras when grid cell 1 is tapped; until the
     * first successful reply praise_num is null and both scores are 0.
     */
    String praise_num;
    int score;
    int score_kouwei;


    List<Data> items = new ArrayList<Data>();
    List<Data> orderItems = new ArrayList<Data>();

    /**
     * Chart series built in pairs of labels and values: the week lists hold the last seven daily
     * rows and the month lists hold every row returned.
     */
    private LinkedList<String> weekLabel = new LinkedList<>();
    private LinkedList<Double> weekData = new LinkedList<>();

    private LinkedList<String> monthLabel = new LinkedList<>();
    private LinkedList<Double> monthData = new LinkedList<>();

    private LinkedList<String> orderWL = new LinkedList<>();
    private LinkedList<Double> orderWD = new LinkedList<>();

    private LinkedList<String> orderML = new LinkedList<>();
    private LinkedList<Double> orderMD = new LinkedList<>();

    /**
     * Broadcast action the receiver listens for; KEY_TAG and KEY_MESSAGE name the extras read from
     * that broadcast.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jinghu.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TAG = "tag";
    public static final String KEY_MESSAGE = "message";

    private MessageReceiver mMessageReceiver;

    NotificationManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        initLocation(this);
        setContentView(R.layout.activity_main);
        init();
        MyApplication.addActivity(this);

    }

    private void init() {
        infos[0] = getString(R.string.Title_商品管理);
        infos[1] = getString(R.string.Title_评价管理);
        infos[2] = getString(R.string.资料管理);
        infos[3] = getString(R.string.客户管理);
        infos[4] = getString(R.string.资金管理);
        infos[5] = getString(R.string.营收统计);
        sharedPreferences = getSharedPreferences("UserInfo", MODE_PRIVATE);
        // With no stored "isOrderRemind" value the default is false, so the reminder service is
        // stopped.
        if(sharedPreferences.getBoolean("isOrderRemind",false)){
            Intent startIntent = new Intent();
            startIntent.setClass(this, BrivevelService.class);
            this.startService(startIntent);
        }else {
            Intent stopIntent = new Intent();
            stopIntent.setClass(this, BrivevelService.class);
            this.stopService(stopIntent);
        }

        title_notice = (ImageView) findViewById(R.id.title_notice);
        title_right = (ImageView) findViewById(R.id.title_right);
        title_notice.setOnClickListener(this);
        title_right.setOnClickListener(this);

        title_msg = (TextView) findViewById(R.id.title_msg);

        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        money = (TextView) findViewById(R.id.money);

        order_jie = (TextView) findViewById(R.id.order_jie);
        order_pei = (TextView) findViewById(R.id.order_pei);
        order_end = (TextView) findViewById(R.id.order_end);

        context = (TextView) findViewById(R.id.context);

        clarity_linear = (LinearLayout)findViewById(R.id.clarity_linear);
        // Alpha runs from 0 to 255, so 100 makes the background about 39% opaque.
        clarity_linear.getBackground().setAlpha(100);

        orderjie_layout = (LinearLayout) findViewById(R.id.orderjie_layout);
        orderjie_layout.setOnClickListener(this);
        orderpei_layout = (LinearLayout) findViewById(R.id.orderpei_layout);
        orderpei_layout.setOnClickListener(this);
        orderend_layout = (LinearLayout) findViewById(R.id.orderend_layout);
        orderend_layout.setOnClickListener(this);

        gridView = (GridViewForScrollView) findViewById(R.id.gridView);
        manager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

        adapter = new HomeAdapter(getApplicationContext(), imags, infos);

        gridView.setOnItemClickListener(this);
        gridView.setAdapter(adapter);
        gridView.setFocusable(false);

        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Both refresh callbacks reload only biz/info and show no overlay; the pull spinner stops
        // when a handler calls onRefreshComplete.
        scrollView.setOnRefreshListener(new PullToRefreshBase.
                OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The current date and time, in abbreviated form, become the "last updated" text
                // of the pull header.
                String label = DateUtils.formatDateTime(MainActivity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
                // 更新下拉label
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                request("biz/info", false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                request("biz/info", false);
            }
        });
        gridView.setFocusable(false);

        // Only the final biz/info call passes true and shows the overlay. The source stats use
        // postSourse, and the biz/tongji/source case of onSucces handles their reply.
        request("biz/tongji/money", false);
        request("biz/tongji/order", false);
        HttpUtil.postSourse("biz/tongji/source", new RequestParams(this), this);
        // The receiver registered here is unregistered in onDestroy.
        registerMessageReceiver();
        request("biz/info", true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so each return from a sub-screen refreshes the
        // counters without an overlay.
        request("biz/info", false);
    }

    /**
     * Every call sends empty parameters; when isFirest is true, the overlay stays up until the
     * info handler or the failure handler dismisses it.
     */
    private void request(String api, boolean isFirest){
        if (isFirest) {
            ProgressHUD.showLoadingMessage(this,getString(R.string.Title_加载),false);
        }
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_notice:
                intent.setClass(getApplication(),InfoManageActivity.class);
                startActivity(intent);
                break;
            case R.id.title_right:
                intent.setClass(getApplication(),SetActivity.class);
                startActivity(intent);
                break;
            // The three order counters open the same order screen with the "status" extra set to
            // 0, 1 or 2.
            case R.id.orderjie_layout:
                intent.putExtra("status", 0);
                intent.setClass(getApplication(),OrderManageActivity.class);
                startActivity(intent);
                break;
            case R.id.orderpei_layout:
                intent.putExtra("status", 1);
                intent.setClass(getApplication(), OrderManageActivity.class);
                startActivity(intent);
                break;
            case R.id.orderend_layout:
                intent.putExtra("status", 2);
                intent.setClass(getApplication(), OrderManageActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent intent = new Intent();
        switch (position) {
            case 0:
                intent.setClass(getApplicationContext(), GoodsManageActivity.class);
                startActivity(intent);
                break;
            case 1:
                // Cell 1 receives the review figures last computed in the biz/info handler.
                intent.putExtra("praise_num",praise_num);
                intent.putExtra("score",score);
                intent.putExtra("score_kouwei",score_kouwei);
                intent.setClass(getApplicationContext(), EvaluateManageActitity.class);
                startActivity(intent);
                break;
            case 2:
                intent.setClass(getApplicationContext(), MaterialActivity.class);
                startActivity(intent);
                break;
            case 3:
                intent.setClass(getApplicationContext(), CustomerManageActivity.class);
                startActivity(intent);
                break;
            case 4:
                intent.setClass(getApplicationContext(), CapitalManageActivity.class);
                startActivity(intent);
                break;
            case 5:
                intent.setClass(getApplicationContext(),StatsActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        Log.d("123123",url);
        switch (url){
            case "biz/info":
                // The overlay is dismissed before the message check, so it closes whether or not
                // the server reported success.
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                    money.setText(apiResponse.data.money);
                    order_jie.setText(apiResponse.data.order_jie_count);
                    order_pei.setText(apiResponse.data.order_pei_count);
                    order_end.setText(apiResponse.data.order_end_count);
                    // The praise rate is praise_num divided by comments, formatted as a percent
                    // with two decimals. For example, 45 of 60 gives 0.75 and "75.00%". With zero
                    // comments the double division yields NaN or infinity instead of throwing.
                    double x_double = 1.0 * apiResponse.data.praise_num;
                    double tempresult = x_double / apiResponse.data.comments ;
                    DecimalFormat df1 = new DecimalFormat("0.00%");
                    praise_num = df1.format(tempresult);
                    // The count is compared as a string, and any value other than "0" makes the
                    // badge visible with that number.
                    if(!apiResponse.data.msg_new_count.equals("0")){
                        title_msg.setVisibility(View.VISIBLE);
                        title_msg.setText(apiResponse.data.msg_new_count);
                    }
                    // A yy_status of 1 maps to true; every other value maps to false.
                    if(apiResponse.data.yy_status == 1){
                        Global.yy_status = true;
                    }else {
                        Global.yy_status = false;
                    }
                    Global.account = apiResponse.data.account;
                    // The pending total is the two counts parsed as ints, for example "3" plus "2"
                    // gives 5, and it is formatted into the summary line with the shop title. A
                    // non-numeric count throws NumberFormatException here.
                    int chuli = Integer.parseInt(apiResponse.data.order_pei_count) +
                            Integer.parseInt(apiResponse.data.order_jie_count);
                    context.setText(getString(R.string.待处理的订单,apiResponse.data.title,""+chuli));
                    Global.shop_title = apiResponse.data.title;

                    // These are integer divisions that truncate: a score of 23 over 5 comments
                    // gives 4. The zero check on comments prevents an ArithmeticException, and a
                    // zero score already yields 0.
                    if(apiResponse.data.score_kouwei != 0 && apiResponse.data.comments != 0){
                        score_kouwei = apiResponse.data.score_kouwei/apiResponse.data.comments;
                    }else {
                        score_kouwei = 0;
                    }
                    if(apiResponse.data.score != 0 && apiResponse.data.comments != 0){
                        score = apiResponse.data.score/apiResponse.data.comments;
                    }else {
                        score = 0;
                    }

                }else {
                    Utils.tipDialog(this,apiResponse.message);
                }
                // The pull spinner is stopped after both the success and the error branch.
                scrollView.onRefreshComplete();
                break;
            case "biz/tongji/money":
                if (apiResponse.message.equals("success")) {
                    items = apiResponse.data.items;
                    // The loop starts at max(0, size - 7), so 30 rows give indexes 23 to 29 and
                    // fewer than seven rows give all of them. substring(5) drops the first five
                    // characters of each date, and a shorter date throws.
                    for(int i = Math.max(0, items.size() - 7);i < items.size();i++){
                        String label = items.get(i).date.substring(5);
                        weekLabel.add(label);
                        weekData.add(Double.parseDouble(items.get(i).money));
                    }
                    // The month series takes every row in order, and each money string is parsed
                    // as a double.
                    for(int i = 0;i < items.size();i++){
                        String label = items.get(i).date.substring(5);
                        monthLabel.add(label);
                        monthData.add(Double.parseDouble(items.get(i).money));
                    }
                    Log.e("++++++++++","monthLabel=="+monthLabel);
                    Log.e("++++++++++","monthData=="+monthData);
                    Log.e("++++++++++","weekLabel=="+weekLabel);
                    // Global receives references to these same list objects, not copies.
                    Global.monthLabel = monthLabel;
                    Global.monthData = monthData;
                    Global.weekLabel = weekLabel;
                    Global.weekData = weekData;
                    Log.d("123123",apiResponse.data.total_money);
                    Log.d("123123",apiResponse.data.today_money);
                    Log.d("123123",apiResponse.data.week_money);
                    Log.d("123123",apiResponse.data.month_money);
                    // Totals are copied into Global as the strings the server sent.
                    Global.total_money = apiResponse.data.total_money;
                    Global.today_money = apiResponse.data.today_money;
                    Global.week_money = apiResponse.data.week_money;
                    Global.month_money = apiResponse.data.month_money;
                }else {
                    Log.e("++++message++++","message="+apiResponse.message);
                }
                scrollView.onRefreshComplete();
                break;
            case "biz/tongji/order":
                // Same windowing as the money case, but the values come from count. A non-success
                // reply is ignored here without a dialog.
                if (apiResponse.message.equals("success")) {
                    orderItems = apiResponse.data.items;
                    for(int i = Math.max(0, orderItems.size() - 7);i < orderItems.size();i++){
                        String label = orderItems.get(i).date.substring(5);
                        orderWL.add(label);
                        orderWD.add(Double.parseDouble(orderItems.get(i).count));
                    }
                    for(int i = 0;i < orderItems.size();i++){
                        String label = orderItems.get(i).date.substring(5);
                        orderML.add(label);
                        orderMD.add(Double.parseDouble(orderItems.get(i).count));
                    }
                    Global.orderML = orderML;
                    Global.orderMD = orderMD;
                    Global.orderWL = orderWL;
                    Global.orderWD = orderWD;
                    Global.total_count = apiResponse.data.total_count;
                    Global.today_count = apiResponse.data.today_count;
                    Global.week_count = apiResponse.data.week_count;
                    Global.month_count = apiResponse.data.month_count;
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url) {
        // The spinner and overlay are stopped for any failed path. Every listed case falls through
        // to default, so each failure shows the same network-error dialog.
        scrollView.onRefreshComplete();
        ProgressHUD.dismiss();
        switch (url) {
            case "biz/tongji/source":
            case "biz/info":
            case "biz/tongji/money":
            case "biz/tongji/order":
            default:
                Utils.tipDialog(this,getString(R.string.Title_网络异常));
                break;
        }
    }


    @Override
    public void onSucces(String url, StatsReq apiResponse) {

        switch (url){
            case "biz/tongji/source":
                if (apiResponse.message.equals("success")) {
                    // Each platform share is its count over the sum of all four counts, and weixin
                    // and wap are merged into one share. For example, 30, 10, 5 and 5 give 60, 20
                    // and 20 percent. If the total is 0 every share is NaN, and Math.round(NaN)
                    // returns 0.
                    Double android_count = Double.parseDouble(apiResponse.data.month_count.android_count) ;
                    Double ios_count = Double.parseDouble(apiResponse.data.month_count.ios_count)  ;
                    Double weixin_count = Double.parseDouble(apiResponse.data.month_count.weixin_count) ;
                    Double wap_count = Double.parseDouble(apiResponse.data.month_count.wap_count)  ;
                    Double tatal_count = android_count + ios_count + weixin_count + wap_count;
                    Double android_percent = android_count   / tatal_count;
                    Double ios_percent = ios_count / tatal_count  ;
                    Double weixin_percent = (weixin_count + wap_count) / tatal_count   ;
                    Global.android_percent_month = Math.round(android_percent*100);
                    Global.ios_percent_month = Math.round(ios_percent*100);
                    Global.weixin_percent_month = Math.round(weixin_percent*100);
                    // The week shares are computed exactly like the month ones, but from
                    // week_count.
                    Double android_count_week = Double.parseDouble(apiResponse.data.week_count.android_count) ;
                    Double ios_count_week = Double.parseDouble(apiResponse.data.week_count.ios_count)  ;
                    Double weixin_count_week = Double.parseDouble(apiResponse.data.week_count.weixin_count) ;
                    Double wap_count_week = Double.parseDouble(apiResponse.data.week_count.wap_count)  ;
                    Double tatal_count_week = android_count_week + ios_count_week + weixin_count_week + wap_count_week;
                    Double android_percent_week = android_count_week   / tatal_count_week;
                    Double ios_percent_week = ios_count_week / tatal_count_week  ;
                    Double weixin_percent_week = (weixin_count_week + wap_count_week) / tatal_count_week   ;
                    Global.android_percent_week = Math.round(android_percent_week*100);
                    Global.ios_percent_week = Math.round(ios_percent_week*100);
                    Global.weixin_percent_week = Math.round(weixin_percent_week*100);
                }
        }
    }

    @Override
    public void onFailure(String url) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This undoes registerMessageReceiver from init. The reminder service is stopped here
        // whatever the preference says.
        unregisterReceiver(mMessageReceiver);
        Intent stopIntent = new Intent();
        stopIntent.setClass(this, BrivevelService.class);
        this.stopService(stopIntent);
    }

    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        // Priority 1000 places this receiver early among receivers of ordered broadcasts for this
        // action.
        filter.setPriority(1000);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        registerReceiver(mMessageReceiver, filter);
    }

    class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the expected action is handled; its message and tag extras are passed to
            // sendNotification.
            if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                String messge = intent.getStringExtra(KEY_MESSAGE);
                String tag = intent.getStringExtra(KEY_TAG);
                sendNotification(tag,messge);
            }
        }
    }

    private void sendNotification(String tag, String messge) {
        // Tapping the notification opens the order screen with status 0. FLAG_UPDATE_CURRENT with
        // request code 0 reuses one PendingIntent and refreshes its extras each time.
        Intent i = new Intent(getApplication(),OrderManageActivity.class);
        i.putExtra("status", 0);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this,0,i,PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setTicker(getString(R.string.新消息));
        builder.setWhen(System.currentTimeMillis());
        builder.setAutoCancel(true);
        // Vibration depends on the "isVibrate" preference (default off), while the raw "sound"
        // resource is set for every notification.
        if(sharedPreferences.getBoolean("isVibrate",false)){
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        }
        builder.setSound(Uri.parse("android.resource://" + getPackageName() + "/raw/sound"));
        if(tag.equals("new_order")){
            builder.setContentTitle(getString(R.string.新订单,messge));
        }else {
            builder.setContentTitle(getString(R.string.新订单,messge));
        }

        builder.setContentIntent(contentIntent);
        // The fixed id 1 makes each new message replace the previous notification instead of
        // adding another.
        manager.notify(1, builder.build());
    }

    @Override
    public void onBackPressed() {
        long temp = System.currentTimeMillis();
        // A second press within 2000 ms finishes the screen. For example, presses at t and t+1500
        // exit, while a press at t+2500 shows the toast again and resets the timer.
        if (time == 0 || (temp - time) > 2*1000){
            time = temp;
            Toast.makeText(this,R.string.再按一次退出,Toast.LENGTH_SHORT).show();
        }else {
            finish();
        }
    }
}
