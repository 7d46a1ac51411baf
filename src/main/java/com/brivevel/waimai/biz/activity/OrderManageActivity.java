/*
 * Shows orders on three swipeable pages, with three tappable tab labels and three indicator images
 * above them that follow the current page. The launching intent's "status" extra picks the page
 * shown first. Tapping a label moves the pager. Each page change then recolors the labels and
 * shows only that page's indicator, through show and setTabTitleColor.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseFragmentActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.PagerAdapter;
import com.renvoria.waimai.biz.fragment.OrderEndFragment;
import com.renvoria.waimai.biz.fragment.OrderJieFragment;
import com.renvoria.waimai.biz.fragment.OrderPeiFragment;
import com.renvoria.waimai.biz.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrderManageActivity extends BaseFragmentActivity implements View.OnClickListener {


	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> titleList = new ArrayList<String>();
	private ImageView title_back;
	private TextView title_name;
	
	private TextView jieText;
	private TextView peText;
	private TextView endText;
	LazyViewPager mViewPager;
	ImageView jieImage;
	ImageView peiImage;
	ImageView endImage;
	PagerAdapter pagerAdapter;
	private int NUM;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_manage);
		Intent i = getIntent();
		// The intent must carry extras. "status" should be 0, 1 or 2 to match a tab; a missing key
		// reads as 0, the first tab.
		NUM = i.getExtras().getInt("status");
		init();
	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.订单管理);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		
		jieText = (TextView) findViewById(R.id.text1);
		// These indices 0 to 2 must line up with the order of titleList, fragments and the arrays
		// built in show and setTabTitleColor.
		jieText.setOnClickListener(new OnTitleClickListener(0));
		peText = (TextView) findViewById(R.id.text2);
		peText.setOnClickListener(new OnTitleClickListener(1));
		endText = (TextView) findViewById(R.id.text3);
		endText.setOnClickListener(new OnTitleClickListener(2));
		
		jieImage = (ImageView) findViewById(R.id.jie_image);
		peiImage = (ImageView) findViewById(R.id.pei_image);
		endImage = (ImageView) findViewById(R.id.end_image);
		
		
		mViewPager = (LazyViewPager) findViewById(R.id.order_viewpager);
		titleList.add(getString(R.string.待接单));
		titleList.add(getString(R.string.进行中));
		titleList.add(getString(R.string.已完成));
		fragments.add(new OrderJieFragment());
		fragments.add(new OrderPeiFragment());
		fragments.add(new OrderEndFragment());
		
		// Both lists are filled in the same order, so pager position i pairs fragments.get(i) with
		// titleList.get(i).
		pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
		mViewPager.setAdapter(pagerAdapter);
		mViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				show(arg0);
				setTabTitleColor(arg0);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// Styling is applied directly after positioning, so the labels and indicator match the
		// first page without relying on the page-change listener to fire.
		mViewPager.setCurrentItem(NUM);
		setTabTitleColor(NUM);
		show(NUM);
		
		
	}
	//设置监听
	public class OnTitleClickListener implements View.OnClickListener {
		private int index = 0;

		public OnTitleClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}
	private void setTabTitleColor(int k) {
		TextView []t =new TextView[]{jieText,peText,endText};
		for(int i=0;i<t.length;i++){
			// Only the label whose index equals k gets the theme color. For example, k=1 colors
			// peText and sets jieText and endText to black.
			t[i].setTextColor(this.getResources().getColor(k==i?R.color.theme_color:R.color.black));
		}
	}
	private void show(int k){
		ImageView []t =new ImageView[]{jieImage,peiImage,endImage};
		for(int i=0;i<t.length;i++){
			// INVISIBLE keeps the hidden indicators' space, so the layout does not shift between
			// pages. A k outside 0 to 2 hides all three.
			t[i].setVisibility(k==i?View.VISIBLE:View.INVISIBLE);
		}
	}
	public void setNum(int num){
		// Only the field changes. The pager was positioned from NUM once in init, so a later call
		// does not move it.
		this.NUM=num;
	}
}
