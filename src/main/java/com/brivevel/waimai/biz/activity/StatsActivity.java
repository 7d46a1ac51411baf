/*
 * Statistics screen that pages between four fragments, for income, orders, source and sales, in a
 * ViewPager. Each page has a text tab and an underline image. Position 0 to 3 means the same page
 * in the fragment list, the tab array and the underline checks. Clicking a tab only moves the
 * pager. The page-change listener then recolours the tabs and moves the underline, so swiping and
 * clicking take the same path. The initial state is applied by hand after the adapter is set.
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
import com.renvoria.waimai.biz.fragment.StatsIncomeFragment;
import com.renvoria.waimai.biz.fragment.StatsOrderFragment;
import com.renvoria.waimai.biz.fragment.StatsSalesFragment;
import com.renvoria.waimai.biz.fragment.StatsSourceFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 统计
 */
public class StatsActivity extends BaseFragmentActivity implements View.OnClickListener {

    /**
     * Handed to the adapter together with titleList in the same order, so index i of each list
     * belongs to page i.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<String> titleList = new ArrayList<String>();

    // 销售收入
    private TextView mIncomeTv;
    // 订单量
    private TextView mOrderTv;
    // 来源量
    private TextView mSourceTv;
    // 商品销量
    private TextView mSalesTv;

    /**
     * 头部名称
     */
    private TextView title_name;
    /**
     * 返回
     */
    private ImageView title_back;
    /**
     * viewPager文字
     */
    private TextView preEstimateText;

    /**
     * 第一页下标识
     */
    private ImageView all_text_bottom;
    /**
     * 第二页下标识
     */
    private ImageView prepay_text_bottom;
    /**
     * 第三页下标识
     */
    private ImageView presend_text_bottom;
    /**
     * 第四页下标识
     */
    private ImageView aftersend_text_bottom;
    /**
     * 预估，自定义viewPager
     */
    private ViewPager viewPager;
    // 适配
    ViewPager mViewPager;
    /**
     * Starting page index; 0 opens on the income page.
     */
    private int NUM = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stats);
        // initTab() must run first, because initPagerAdapter() ends by calling show() and
        // setTabTitleColor(), which use the views that initTab() looks up.
        initTab();
        initPagerAdapter();
    }

    private void initTab() {
        mIncomeTv = (TextView) findViewById(R.id.text1);
        mOrderTv = (TextView) findViewById(R.id.text2);
        mSourceTv = (TextView) findViewById(R.id.text3);
        mSalesTv = (TextView) findViewById(R.id.text4);

        // 监听事件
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

        titleList.add(getString(R.string.待接单));
        titleList.add(getString(R.string.待配送));
        titleList.add(getString(R.string.已完成));
        titleList.add(getString(R.string.已完成));

        fragments.add(new StatsIncomeFragment());
        fragments.add(new StatsOrderFragment());
        fragments.add(new StatsSourceFragment());
        fragments.add(new StatsSalesFragment());

        PagerAdapter pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
        mViewPager.setAdapter(pagerAdapter);

        // With four pages, a limit of 3 keeps every other page alive, so once all four fragments
        // are created, switching tabs does not recreate any of them.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // 下标识线
                show(position);
                setTabTitleColor(position);
            }
        });

        // The pager already starts at page 0, so no change event fires here, and the two calls
        // below set the first tab colour and underline directly.
        mViewPager.setCurrentItem(NUM);
        setTabTitleColor(NUM);
        show(NUM);
    }

    @Override
    public void onClick(View v) {
        // Only title_back registers this activity as its listener, so any click here closes the
        // screen.
        finish();


    }

    // 点击顶部事件监听
    public class OnTitleClickListener implements View.OnClickListener {
        /**
         * Fixed page index for this tab, passed by initTab() as 0 to 3.
         */
        private int index = 0;

        public OnTitleClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // Moves the pager to the tab's page, and the page-change listener then updates the tab
            // colours and the underline.
            mViewPager.setCurrentItem(index);
        }
    }

    // 设置顶部颜色
    private void setTabTitleColor(int k) {
        // Array order must match page order; a value of k outside 0 to 3 leaves every tab black.
        TextView[] t = { mIncomeTv, mOrderTv, mSourceTv, mSalesTv };
        for (int i = 0; i < t.length; i++) {
            t[i].setTextColor(getResources().getColor(k == i ? R.color.theme_color : R.color.black));
        }
    }

    /**
     * 控制下标识
     */
    private void show(int position) {
        // Exactly one underline is visible for positions 0 to 3, and INVISIBLE keeps the hidden
        // ones' layout space so the tabs do not shift.
        all_text_bottom.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        prepay_text_bottom.setVisibility(position == 1 ? View.VISIBLE : View.INVISIBLE);
        presend_text_bottom.setVisibility(position == 2 ? View.VISIBLE : View.INVISIBLE);
        aftersend_text_bottom.setVisibility(position == 3 ? View.VISIBLE : View.INVISIBLE);
    }

}
