/*
 * Hosts a four-tab information screen: four header layouts each jump a NoSlideViewPager to a fixed
 * page index, with the pages supplied by CommonTitleAdapter. The activity stores itself in a
 * public static field and exposes the four message TextViews publicly, so other classes can write
 * into them. It sends no requests, so its response callbacks are empty.
 */
package com.brivevel.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseFragmentActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.CommonTitleAdapter;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.widget.NoSlideViewPager;

public class InfoManageActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	private TextView title_name;
	private ImageView title_back;
	/**
	 * Assigned in onCreate before init, holding the most recently created instance.
	 */
	public static InfoManageActivity instance = null;
	private NoSlideViewPager viewPager;
	private LinearLayout systemInfo;
	private LinearLayout complaintInfo;
	private LinearLayout evaluateInfo;
	private LinearLayout orderInfo;
	/**
	 * Public so code outside this class can reach them through instance.
	 */
	public TextView orderInfo_msg;
	public TextView evaluateInfo_msg;
	public TextView complaintInfo_msg;
	public TextView systemInfo_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_manage);
		instance = this;
		init();
	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.信息管理);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);

		systemInfo = (LinearLayout) findViewById(R.id.systemInfo);
		complaintInfo = (LinearLayout) findViewById(R.id.complaintInfo);
		evaluateInfo = (LinearLayout) findViewById(R.id.evaluateInfo);
		orderInfo = (LinearLayout) findViewById(R.id.orderInfo);
		orderInfo_msg = (TextView) findViewById(R.id.orderInfo_msg);
		evaluateInfo_msg = (TextView) findViewById(R.id.evaluateInfo_msg);
		complaintInfo_msg = (TextView) findViewById(R.id.complaintInfo_msg);
		systemInfo_msg = (TextView) findViewById(R.id.systemInfo_msg);

		// Each header gets a fixed index: systemInfo 3, complaintInfo 2, evaluateInfo 1, orderInfo
		// 0; the pager starts on index 0, the orderInfo page.
		systemInfo.setOnClickListener(new OnTitleClickListener(3));
		complaintInfo.setOnClickListener(new OnTitleClickListener(2));
		evaluateInfo.setOnClickListener(new OnTitleClickListener(1));
		orderInfo.setOnClickListener(new OnTitleClickListener(0));

		viewPager = (NoSlideViewPager) findViewById(R.id.info_viewpager);
		viewPager.setAdapter(new CommonTitleAdapter(getSupportFragmentManager()));
		viewPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow uses this listener; the four headers have their own
		// OnTitleClickListener.
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	/**
	 * Keeps one page index per header, so a click jumps straight to that page.
	 */
	public class OnTitleClickListener implements View.OnClickListener {
		private int index = 0;

		public OnTitleClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}

	/**
	 * Required by the base class; empty because this screen sends no requests.
	 */
	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
	}

	@Override
	public void onFailureOperation(String url) {
	}

}
