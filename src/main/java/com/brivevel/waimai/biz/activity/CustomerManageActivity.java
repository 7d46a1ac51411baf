/*
 * Shows two customer lists, order customers and fans, as pages of a ViewPager, with two text tabs
 * above it that switch pages on click. Every page change, whether from a swipe or a tab click,
 * goes through the page-change listener. That listener calls show to put the underline image under
 * the active tab and setTabTitleColor to highlight the tab's text. The starting page comes from
 * NUM, and the back image finishes the activity.
 */
package com.brivevel.waimai.biz.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseFragmentActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.PagerAdapter;
import com.renvoria.waimai.biz.fragment.CustomerFansFragment;
import com.renvoria.waimai.biz.fragment.CustomerOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class CustomerManageActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private TextView title_name;
	private ImageView title_back;
	private TextView jieText;
	private TextView peText;
	ImageView jieImage;
	ImageView peiImage;
	ViewPager mViewPager;
	PagerAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> titleList = new ArrayList<String>();

	int shop_id;

	/**
	 * Index of the page shown first. It is read only in init, so it stays 0, the first page,
	 * unless it is set before init runs.
	 */
	private int NUM;

	public void setNum(int num) {
		NUM = num;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_customer_manage);
		init();
	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.客户管理));
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		jieText = (TextView) findViewById(R.id.text1);
		jieText.setOnClickListener(new OnTitleClickListener(0));
		peText = (TextView) findViewById(R.id.text2);
		peText.setOnClickListener(new OnTitleClickListener(1));
		jieImage = (ImageView) findViewById(R.id.jie_image);
		peiImage = (ImageView) findViewById(R.id.pei_image);
		mViewPager = (ViewPager) findViewById(R.id.order_viewpager);
		// 初始化适配器
		titleList.add(getString(R.string.下单客户));
		titleList.add(getString(R.string.我的粉丝));
		fragments.add(new CustomerOrderFragment());
		fragments.add(new CustomerFansFragment());
		// The fragments and titles are added in the same order, so index 0 of each list is the
		// order-customer page and index 1 is the fans page. These are the same indices given to
		// OnTitleClickListener and checked in show.
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments,titleList);
		mViewPager.setAdapter(pagerAdapter);
		// There are only two pages, so a limit of 3 keeps both fragments attached whichever page
		// is current.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				show(position);
				setTabTitleColor(position);
			}
		});
		// The tab colors and underline are also set directly here, so the starting state does not
		// depend on the page-change listener firing for the first page.
		mViewPager.setCurrentItem(NUM);
		setTabTitleColor(NUM);
		show(NUM);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	private void setTabTitleColor(int k) {
		// Tab i gets theme_color when k equals i and black otherwise. For example, k=1 colors
		// peText with theme_color and jieText black.
		TextView[] t = { jieText, peText };
		for (int i = 0; i < t.length; i++) {
			t[i].setTextColor(getResources().getColor(
					k == i ? R.color.theme_color : R.color.black));
		}
	}

	private void show(int position) {
		jieImage.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		peiImage.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Holds a fixed page index. A tab click only moves the pager; the page-change listener then
	 * updates the colors and underlines.
	 */
	public class OnTitleClickListener implements View.OnClickListener {
		private int index = 0;

		public OnTitleClickListener(int i) {
			this.index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}

	}
}
