/*
 * Runs the merchant home screen. On creation it wires the header icons, three order-count panels
 * and a six-cell grid to other activities, and starts or stops BrivevelService according to the
 * "isOrderRemind" preference. It then sends four POST requests; each reply comes back through the
 * BaseActivity callbacks onSuccesOperation, onSucces or onFailureOperation, which switch on the
 * request path. The biz/info reply fills the visible counters and rating fields, while the two
 * tongji replies and the source reply only turn data into lists and percentages stored in Global.
 * A receiver registered in init turns MESSAGE_RECEIVED_ACTION broadcasts into a status-bar
 * notification, and onDestroy unregisters it and stops the service.
 */
package com.brivevel.waimai.biz.activity;

import android.annotation.SuppressLint;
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
import com.brivevel.waimai.biz.R;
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
import com.renvoria.waimai.biz.activity.GoodsManageActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	/**
	 * MessageReceiver matches this action. A broadcast carrying it must put its text under
	 * KEY_MESSAGE and a non-null tag under KEY_TAG.
	 */
	public static final String MESSAGE_RECEIVED_ACTION = "com.example.jinghu.MESSAGE_RECEIVED_ACTION";
	public static final String KEY_TAG = "tag";
	public static final String KEY_MESSAGE = "message";

	private ImageView title_notice, title_right;
	private GridViewForScrollView gridView;
	private HomeAdapter adapter;
	/**
	 * Grid icons, index-aligned with infos. An icon's position here is also the case number
	 * handled in onItemClick.
	 */
	int[] imags = { R.mipmap.index01, R.mipmap.index02, R.mipmap.index03,
			R.mipmap.index04, R.mipmap.index05, R.mipmap.index06 };
	/**
	 * Filled at the start of init, before the adapter is built, so the adapter receives six labels
	 * rather than nulls.
	 */
	String[] infos = new String[6];
	private TextView money, order_jie, order_pei, order_end, title_msg, context;
	private LinearLayout orderjie_layout, orderpei_layout, orderend_layout,
			clarity_linear;
	private PullToRefreshScrollView scrollView;
	private SharedPreferences sharedPreferences;
	private MessageReceiver mMessageReceiver;
	NotificationManager manager;
	/**
	 * Time of the last back press that showed the exit toast; 0 means no press yet.
	 */
	private long time = 0;
	/**
	 * Derived from the latest biz/info reply and passed as extras when grid position 1 is opened.
	 * Until a reply arrives it is null and both scores are 0.
	 */
	String praise_num;
	int score, score_kouwei;
	/**
	 * Assigned in onCreate to the most recently created instance; no shown code clears it.
	 */
	public static MainActivity instance;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance=this;
		initLocation(this);
		setContentView(R.layout.activity_main);
		// init calls findViewById, so it must run after setContentView.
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
		// The preference is read once per creation, so changing it elsewhere has no effect here
		// until the activity is created again.
		boolean isRemindOrder = sharedPreferences.getBoolean("isOrderRemind",
				false);
		if (isRemindOrder) {
			Intent startIntent = new Intent();
			startIntent.setClass(this, BrivevelService.class);
			startService(startIntent);
		} else {
			Intent stopIntent = new Intent();
			stopIntent.setClass(this, BrivevelService.class);
			stopService(stopIntent);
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
		clarity_linear = (LinearLayout) findViewById(R.id.clarity_linear);
		// Drawable alpha runs from 0 to 255, so 100 makes the strip's background partly
		// transparent.
		clarity_linear.getBackground().setAlpha(100);

		orderjie_layout = (LinearLayout) findViewById(R.id.orderjie_layout);
		orderjie_layout.setOnClickListener(this);
		orderpei_layout = (LinearLayout) findViewById(R.id.orderpei_layout);
		orderpei_layout.setOnClickListener(this);
		orderend_layout = (LinearLayout) findViewById(R.id.orderend_layout);
		orderend_layout.setOnClickListener(this);

		gridView = (GridViewForScrollView) findViewById(R.id.gridView);
		// Kept in a field for sendNotification.
		manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		adapter = new HomeAdapter(getApplicationContext(), imags, infos);
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(adapter);
		gridView.setFocusable(false);
		// Only the pull-from-start gesture is enabled. Both listener callbacks reload biz/info,
		// and its reply ends the refresh animation.
		scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		scrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						String label = DateUtils.formatDateTime(
								MainActivity.this,
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// 更新上次刷新时间
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						request("biz/info", false);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ScrollView> refreshView) {
						request("biz/info", false);
					}
				});
		gridView.setFocusable(false);
		// The two statistics requests are sent only here and not in onResume, so the chart data in
		// Global is loaded once per creation.
		request("biz/tongji/money", false);
		request("biz/tongji/order", false);
		// This request goes through postSourse; its reply arrives in onSucces as a StatsReq
		// instead of in onSuccesOperation.
		HttpUtil.postSourse("biz/tongji/source", new RequestParams(this), this);
		registerMessageReceiver();
		// Only this first call shows the loading HUD. It is dismissed on any biz/info response or
		// on any failure.
		request("biz/info", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a fresh start sends biz/info twice: once
		// with the HUD from init and once without it.
		request("biz/info", false);
	}

	/**
	 * Shows the HUD only when isFirest is true. The reply is routed back to this activity's
	 * callbacks, keyed by the api string.
	 */
	private void request(String api, boolean isFirest) {
		if (isFirest) {
			ProgressHUD.showLoadingMessage(this, getString(R.string.Title_加载),
					false);
		}
		RequestParams params = new RequestParams(this);
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		// The status extra selects the list in OrderManageActivity: 0 for the jie panel, 1 for pei
		// and 2 for end. sendNotification also uses 0.
		switch (v.getId()) {
		case R.id.title_notice:
			intent.setClass(getApplication(), InfoManageActivity.class);
			startActivity(intent);
			break;
		case R.id.title_right:
			intent.setClass(getApplication(), SetActivity.class);
			startActivity(intent);
			break;
		case R.id.orderjie_layout:
			intent.putExtra("status", 0);
			intent.setClass(getApplication(), OrderManageActivity.class);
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
		// Positions follow the order of infos and imags set in init.
		switch (position) {
		case 0:
			intent.setClass(getApplicationContext(), GoodsManageActivity.class);
			startActivity(intent);
			break;
		case 1:
			intent.putExtra("praise_num", praise_num);
			intent.putExtra("score", score);
			intent.putExtra("score_kouwei", score_kouwei);
			intent.setClass(getApplicationContext(),
					EvaluateManageActitity.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(getApplicationContext(), MaterialActivity.class);
			startActivity(intent);
			break;
		case 3:
			intent.setClass(getApplicationContext(),
					CustomerManageActivity.class);
			startActivity(intent);
			break;
		case 4:
			intent.setClass(getApplicationContext(),
					CapitalManageActivity.class);
			startActivity(intent);
			break;
		case 5:
			intent.setClass(getApplicationContext(), StatsActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
        Log.d("123123",url);
		switch (url) {
		case "biz/info":
			// The HUD is dismissed on every biz/info reply, success or not, so the first-load
			// spinner cannot stay up.
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				money.setText(apiResponse.data.money);
				order_jie.setText(apiResponse.data.order_jie_count);
				order_pei.setText(apiResponse.data.order_pei_count);
				order_end.setText(apiResponse.data.order_end_count);

				// Example: praise_num 45 and 50 comments give 0.9, which the "0.00%" pattern
				// formats as "90.00%".
				double x_double = apiResponse.data.praise_num * 1.0;
				double tempresult =x_double / apiResponse.data.comments;
				DecimalFormat df1 = new DecimalFormat("0.00%");
				praise_num = df1.format(tempresult);
				// The unread badge is shown for any count other than "0"; this method has no
				// branch that hides it again.
				if (!apiResponse.data.msg_new_count.equals("0")) {
					title_msg.setVisibility(View.VISIBLE);
					title_msg.setText(apiResponse.data.msg_new_count);
				}
				if (apiResponse.data.yy_status == 1) {
					Global.yy_status = true;
				} else {
					Global.yy_status = false;
				}
				Global.account = apiResponse.data.account;
				// parseInt needs both counts to be plain integer strings. For example, 3 pei plus
				// 2 jie puts 5 into the pending-orders sentence.
				int chuli = Integer.parseInt(apiResponse.data.order_pei_count)
						+ Integer.parseInt(apiResponse.data.order_jie_count);
				context.setText(getString(R.string.待处理的订单,
						apiResponse.data.title, chuli + ""));
				Global.shop_title = apiResponse.data.title;
				// The average uses integer division, so a score of 230 over 50 comments gives 4
				// and the fraction is dropped. A zero total or zero comments gives 0 without
				// dividing.
				if (apiResponse.data.score_kouwei != 0
						&& apiResponse.data.comments != 0) {
					score_kouwei = apiResponse.data.score_kouwei
							/ apiResponse.data.comments;
				} else {
					score_kouwei = 0;
				}

				if (apiResponse.data.score != 0
						&& apiResponse.data.comments != 0) {
					score = apiResponse.data.score / apiResponse.data.comments;
				} else {
					score = 0;
				}
			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			// Ends the pull-to-refresh animation for both success and error replies.
			scrollView.onRefreshComplete();
			break;
		case "biz/tongji/money":
			if (apiResponse.message.equals("success")) {
	            // The label and data lists are fields that are only appended to. Global receives
	            // these same list objects, so anything added later also shows through Global.
	            items = apiResponse.data.items;
	            // Takes the last seven entries as the week, or all of them when there are fewer.
	            for (int i = Math.max(0, items.size() - 7);i < items.size(); i++  ) {
	                // substring(5) drops the first five characters of each date to make the chart
	                // label. A date shorter than five characters throws
	                // StringIndexOutOfBoundsException.
	                String label = items.get(i).date.substring(5);
	                weekLabel.add(label);
	                // money arrives as text and must parse as a double.
	                weekData.add(Double.parseDouble(items.get(i).money));
	            }
	            // The month series copies every entry, including those already in the week window.
	            for (int i = 0;i < items.size(); i++  ) {
	                String label = items.get(i).date.substring(5);
	                monthLabel.add(label);
	                monthData.add(Double.parseDouble(items.get(i).money));
	            }
				Log.e("++++++++++","monthLabel==" + monthLabel);
				Log.e("++++++++++","monthData==" + monthData);
				Log.e("++++++++++","weekLabel==" + weekLabel);
				Global.monthLabel = monthLabel;
				Global.monthData = monthData;
				Global.weekLabel = weekLabel;
				Global.weekData = weekData;
                Log.d("123123",apiResponse.data.total_money);
                Log.d("123123",apiResponse.data.today_money);
                Log.d("123123",apiResponse.data.week_money);
                Log.d("123123",apiResponse.data.month_money);
				Global.total_money = apiResponse.data.total_money;
				Global.today_money = apiResponse.data.today_money;
				Global.week_money = apiResponse.data.week_money;
				Global.month_money = apiResponse.data.month_money;
			} else {
				Log.e("++++message++++","message=" + apiResponse.message);
			}
			scrollView.onRefreshComplete();
			break;

		case "biz/tongji/order":
			if (apiResponse.message.equals("success")) {
				orderItems = apiResponse.data.items;
				// Uses the same last-seven windowing as the money series, applied to the order
				// counts.
				for (int i = Math.max(0, orderItems.size() - 7);i < orderItems.size(); i++  ) {
					String label = orderItems.get(i).date.substring(5);
					orderWL.add(label);
					orderWD.add(Double.parseDouble(orderItems.get(i).count));
				}
				for (int i = 0;i < orderItems.size(); i++  ) {
					String label = orderItems.get(i).date.substring(5);
					orderML.add(label);
					orderMD.add(Double.parseDouble(orderItems.get(i).count));
				}
				Global.orderML =orderML;
				Global.orderMD = orderMD;
				Global.orderWL  = orderWL;
				Global.orderWD = orderWD;
				// Unlike the other two branches, this one does not call onRefreshComplete.
				Global.total_count = apiResponse.data.total_count;
				Global.today_count = apiResponse.data.today_count;
				Global.week_count = apiResponse.data.week_count;
				Global.month_count = apiResponse.data.month_count;
			}
			break;
		}
	}

    /**
     * 一个月或者一周的销售额
     */
    private LinkedList<String> weekLabel = new LinkedList<>();
    private LinkedList<Double> weekData = new LinkedList<>();
    private LinkedList<String> monthLabel = new LinkedList<>();
    private LinkedList<Double> monthData = new LinkedList<>();
	/**
	 * 一个月和一周的订单量
	 */
	private LinkedList<String> orderWL = new LinkedList<>();
	private LinkedList<Double> orderWD = new LinkedList<>();
	private LinkedList<String> orderML = new LinkedList<>();
	private LinkedList<Double> orderMD = new LinkedList<>();

    List<Data> items = new ArrayList<>();
    List<Data> orderItems = new ArrayList<>();

	@Override
	public void onFailureOperation(String url) {
		// Every failure, on any path, ends the refresh, drops the HUD and shows the same network
		// dialog; the case labels all fall through to default.
		scrollView.onRefreshComplete();
		ProgressHUD.dismiss();
		switch (url) {
		case "biz/info":
		case "biz/tongji/money":
		case "biz/tongji/order":
		case "biz/tongji/source":
		default:
			Utils.tipDialog(this, getString(R.string.Title_网络异常));
			break;
		}
	}

	@Override
	public void onSucces(String url, StatsReq apiResponse) {
		switch (url) {
			case "biz/tongji/source":
				if(apiResponse.message.equals("success")) {
					String android_count =  apiResponse.data.month_count.android_count;
					String ios_count = apiResponse.data.month_count.ios_count;
					String weixin_count =  apiResponse.data.month_count.weixin_count;
					String wap_count =  apiResponse.data.month_count.wap_count;
					Double android_count_double = Double.parseDouble(android_count);
					Double ios_count_double = Double.parseDouble(ios_count);
					Double weixin_count_double = Double.parseDouble(weixin_count);
					Double wap_count_double = Double.parseDouble(wap_count);
					Double tatal_count = android_count_double
							+ ios_count_double
							+ weixin_count_double
							+ wap_count_double;

					Double android_percent = android_count_double / tatal_count;
					Double ios_percent =  ios_count_double / tatal_count;
					// weixin and wap are merged into one share. Example: android 30, ios 10,
					// weixin 40 and wap 20 give a total of 100 and month shares of 30, 10 and 60.
					Double weixin_percent =  (weixin_count_double + wap_count_double) / tatal_count;
					// Each share is rounded on its own, so the three need not add up to 100;
					// counts of 1, 1, 1 and 0 give 33, 33 and 33.
					Global.android_percent_month = Math.round(android_percent * 100);
					Global.ios_percent_month =  Math.round(ios_percent * 100);
					Global.weixin_percent_month =  Math.round(weixin_percent * 100);

					String android_count_week =  apiResponse.data.week_count.android_count;
					String ios_count_week = apiResponse.data.week_count.ios_count;
					String weixin_count_week =  apiResponse.data.week_count.weixin_count;
					String wap_count_week =  apiResponse.data.week_count.wap_count;
					Double android_count_double_week = Double.parseDouble(android_count_week);
					Double ios_count_double_week = Double.parseDouble(ios_count_week);
					Double weixin_count_double_week = Double.parseDouble(weixin_count_week);
					Double wap_count_double_week = Double.parseDouble(wap_count_week);
					Double tatal_count_week = android_count_double_week
							+ ios_count_double_week
							+ weixin_count_double_week
							+ wap_count_double_week;

					// If all four week counts are 0, the total is 0.0 and each division gives NaN,
					// which Math.round turns into 0.
					Double android_percent_week = android_count_double_week / tatal_count_week;
					Double ios_percent_week =  ios_count_double_week / tatal_count_week;
					Double weixin_percent_week =  (weixin_count_double_week + wap_count_double_week) / tatal_count_week;
					Global.android_percent_week = Math.round(android_percent_week * 100);
					Global.ios_percent_week =  Math.round(ios_percent_week * 100);
					Global.weixin_percent_week =  Math.round(weixin_percent_week * 100);
				}
				break;
		}
	}

	@Override
	public void onFailure(String url) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver registered in init must be unregistered here. The service is stopped even
		// when the preference is on, so reminders end with this activity.
		unregisterReceiver(mMessageReceiver);
		Intent stopIntent = new Intent();
		stopIntent.setClass(this, BrivevelService.class);
		stopService(stopIntent);
	}

	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// Priority only affects the order of delivery for ordered broadcasts; normal broadcasts
		// ignore it.
		filter.setPriority(1000);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}

	class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Other actions are ignored. The tag must be non-null because sendNotification calls
			// tag.equals.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String tag = intent.getStringExtra(KEY_TAG);
				sendNotification(tag, messge);
			}
		}
	}

	@SuppressLint("NewApi")
	private void sendNotification(String tag, String messge) {

		// A tap opens OrderManageActivity with status 0. CLEAR_TOP reuses an existing instance and
		// removes the activities above it.
		Intent intent = new Intent(getApplication(), OrderManageActivity.class);
		intent.putExtra("status", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				|Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
		// each time.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = new Notification.Builder(this);
		builder.setSmallIcon(R.mipmap.ic_launcher);// 设置状态栏的小图标
		builder.setTicker(getString(R.string.新消息));// 设置状态栏上的文字
		builder.setWhen(System.currentTimeMillis());
		builder.setAutoCancel(true);
		// Vibration is added only when the "isVibrate" preference is true; otherwise only the
		// sound below plays.
		if (sharedPreferences.getBoolean("isVibrate", false)) {
			builder.setDefaults(Notification.DEFAULT_VIBRATE);
		}
		String packageanme = this.getPackageName();
		// Points to the raw resource named "sound" in this app's own package.
		Uri keysound = Uri.parse("android.resource://" + packageanme + "/raw/"
				+ "sound");
		builder.setSound(keysound);
		if (tag.equals("new_order")) {
			builder.setContentTitle(getString(R.string.新订单, messge));
		} else {
			builder.setContentTitle(getString(R.string.新订单, messge));
		}
		builder.setContentIntent(contentIntent);
		// The id is fixed at 1, so each new message replaces the previous notification instead of
		// stacking.
		manager.notify(1, builder.build());
	}

	@Override
	public void onBackPressed() {
		long temp = System.currentTimeMillis();
		// The second press within 2000 ms finishes the activity. Presses at t and t+1500 exit; a
		// press at t+2500 shows the toast again and starts a new window.
		if (time == 0 || temp - time > 2000) {
			time = temp;
			Toast.makeText(this, R.string.再按一次退出, Toast.LENGTH_SHORT).show();
		} else {
			finish();
		}
	}
}
