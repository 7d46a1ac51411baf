/*
 * Hosts two tabs in a ViewPager: customers who have placed orders and the shop's fans, each backed
 * by its own fragment. Tab labels and pager stay in step both ways. Tapping a label moves the
 * pager, and each page change recolors the labels and shows the indicator image under the selected
 * one. NUM picks the starting tab and is read once, at the end of init.
 */
package com.renvoria.waimai.biz.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseFragmentActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.PagerAdapter;
import com.renvoria.waimai.biz.fragment.CustomerFansFragment;
import com.renvoria.waimai.biz.fragment.CustomerOrderFragment;

import java.util.ArrayList;
import java.util.List;

//客户管理
public class CustomerManageActivity extends BaseFragmentActivity implements View.OnClickListener {

	private TextView title_name;// 标题
	private ImageView title_back;// 返回

	private TextView jieText, peText;
	ImageView jieImage;// 下单客户
	ImageView peiImage;// 我的粉丝
	PagerAdapter pagerAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> titleList = new ArrayList<String>();
	ViewPager mViewPager;

	int shop_id;
	/**
	 * Starting tab index: 0 for order customers, 1 for fans. It defaults to 0 and is only read in
	 * init during onCreate, so setNum only matters if it is called before then.
	 */
	private int NUM;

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
		titleList.add(getString(R.string.下单客户));
		titleList.add(getString(R.string.我的粉丝));
		fragments.add(new CustomerOrderFragment());
		fragments.add(new CustomerFansFragment());
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
		// ViewPager加载适配器
		mViewPager.setAdapter(pagerAdapter);
		// A limit of 3 is more than the two pages, so both fragments stay alive and keep their
		// state while swiping.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				show(position);
				setTabTitleColor(position);
			}
		});
		// setCurrentItem does not fire onPageSelected when NUM is already the current page, such
		// as the default 0. The colors and indicator are therefore set directly afterwards.
		mViewPager.setCurrentItem(NUM);
		setTabTitleColor(NUM);
		show(NUM);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}

	/**
	 * Each label gets its own listener holding its page index. Moving the pager then triggers
	 * onPageSelected, which updates the colors and indicators.
	 */
	public class OnTitleClickListener implements View.OnClickListener {
		private int index = 0;

		public OnTitleClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View arg0) {
			mViewPager.setCurrentItem(index);
		}
	}

	private void setTabTitleColor(int k) {
		// Array order must match page order: jieText is 0 and peText is 1. For example, k=1 colors
		// peText with theme_color and jieText black.
		TextView[] t = { jieText, peText };
		for (int i = 0; i < t.length; i++) {
			t[i].setTextColor(getResources().getColor(k == i ? R.color.theme_color : R.color.black));
		}
	}

	private void show(int position) {
		// INVISIBLE rather than GONE keeps the indicator's space in the layout, so the labels do
		// not shift when the tab changes.
		jieImage.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		peiImage.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
	}

	public void setNum(int num) {
		NUM = num;
	}
}
