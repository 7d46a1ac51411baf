/*
 * Shows statistics on four pages held by one ViewPager, with an income, order, source and sales
 * fragment in that order. A page can be reached by tapping one of four tab labels, which sets the
 * pager's item, or by swiping. Every page change calls show() and setTabTitleColor(), which use
 * the same index order as the fragments. So a label, its underline image and its fragment must
 * stay in matching positions. NUM chooses the starting page.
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
import com.renvoria.waimai.biz.fragment.StatsIncomeFragment;
import com.renvoria.waimai.biz.fragment.StatsOrderFragment;
import com.renvoria.waimai.biz.fragment.StatsSalesFragment;
import com.renvoria.waimai.biz.fragment.StatsSourceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计菜单
 */
public class StatsActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * These two lists are parallel: PagerAdapter pairs the title and fragment at each index.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private List<String> titleList = new ArrayList<String>();
	// 底部横线
	private ImageView all_text_bottom, prepay_text_bottom, presend_text_bottom,
			aftersend_text_bottom;
	private TextView preEstimateText;
	private ImageView title_back;
	private TextView title_name;
	private ImageView preestimate_text_bottom;
	private ViewPager viewPager;

	private TextView mIncomeTv;
	private TextView mOrderTv;
	private TextView mSourceTv;
	private TextView mSalesTv;
	ViewPager mViewPager;



	/**
	 * The starting page index, which is 0 here, so the screen opens on the income page.
	 */
	private int NUM = 0; // 标记跳到哪个页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stats);


		initTab();
		initPagerAdapter();

	}

	private void initTab() {
		mIncomeTv = (TextView) findViewById(R.id.text1);
		mOrderTv = (TextView) findViewById(R.id.text2);
		mSourceTv = (TextView) findViewById(R.id.text3);
		mSalesTv = (TextView) findViewById(R.id.text4);
		// Each label's listener carries its page index, 0 to 3, matching the order of the
		// fragments list.
		mIncomeTv.setOnClickListener(new OnTitleClickListener(0));
			mOrderTv.setOnClickListener(new OnTitleClickListener(1));
			mSourceTv.setOnClickListener(new OnTitleClickListener(2));
		mSalesTv.setOnClickListener(new OnTitleClickListener(3));

		all_text_bottom = (ImageView) findViewById(R.id.all_text_bottom);
		prepay_text_bottom = (ImageView) findViewById(R.id.prepay_text_bottom);
		presend_text_bottom = (ImageView) findViewById(R.id.presend_text_bottom);
		aftersend_text_bottom = (ImageView) findViewById(R.id.aftersend_text_bottom);
	}


	private void initPagerAdapter() {

		title_name = (TextView) findViewById(R.id.title_name);
		title_back = (ImageView) findViewById(R.id.title_back);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);


		title_name.setText(R.string.统计报表);
		title_back.setOnClickListener(this);

		// Titles are added in the same order as the fragments below, one per page.
		titleList.add(getString(R.string.待接单));
		titleList.add(getString(R.string.待配送));
		titleList.add(getString(R.string.已完成));
		titleList.add(getString(R.string.已完成));
		fragments.add(new StatsIncomeFragment());
		fragments.add(new StatsOrderFragment());
		fragments.add(new StatsSourceFragment());
		fragments.add(new StatsSalesFragment());
		PagerAdapter pagerAdapter = new PagerAdapter(
				getSupportFragmentManager(),
				fragments, titleList);
		mViewPager.setAdapter(pagerAdapter);
		// With four pages, a limit of 3 keeps every fragment alive, so switching tabs does not
		// recreate their views.
		mViewPager.setOffscreenPageLimit(3);
		// This listener covers both swipes and tab taps, because OnTitleClickListener only changes
		// the pager's current item.
		mViewPager
				.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						show(position);
						setTabTitleColor(position);
					}

				});
		// show() and setTabTitleColor() are called directly here, so the starting tab is styled
		// without waiting for a page-change callback.
		mViewPager.setCurrentItem(NUM);
		setTabTitleColor(NUM);
		show(NUM);
	}

	// onClick事件

	@Override
	public void onClick(View view) {
		// Only title_back uses this activity as its listener, so any click here closes the screen.
		finish();
	}


	// 点击选项卡切换 ViewPager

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

	/**
	 * 设置当前Tab的颜色
	 */
	private void setTabTitleColor(int position) {
		// The array order must match the page indices. For example, position 2 colours mSourceTv
		// with theme_color and the other three labels black.
		TextView[] t = {mIncomeTv, mOrderTv, mSourceTv, mSalesTv};
		for (int i = 0; i < t.length; i++) {
			t[i].setTextColor(getResources().getColor(position == i ? R.color.theme_color : R.color.black));
		}
	}

	private void show(int position) {
		// Exactly one underline is visible for positions 0 to 3. INVISIBLE keeps each image's
		// layout space, so the labels do not shift.
		all_text_bottom.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
		prepay_text_bottom.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
		presend_text_bottom.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
		aftersend_text_bottom.setVisibility(position == 3 ? View.VISIBLE : View.INVISIBLE);
	}
}
