/*
 * Shows a three-tab order management screen with three header labels, three indicator images and a
 * LazyViewPager over three order fragments. onCreate reads the starting tab index from the
 * intent's "status" extra into NUM, and init wires up the views and opens that tab. Tapping a
 * header label moves the pager through OnTitleClickListener. The pager's page-change listener then
 * calls show and setTabTitleColor, so the indicator image and the highlighted label follow the
 * current page. Indices 0, 1 and 2 must mean the same tab in the title list, the fragment list,
 * the label listeners and both helpers.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseFragmentActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.PagerAdapter;
import com.renvoria.waimai.biz.fragment.OrderEndFragment;
import com.renvoria.waimai.biz.fragment.OrderJieFragment;
import com.renvoria.waimai.biz.fragment.OrderPeiFragment;
import com.renvoria.waimai.biz.widget.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

public class OrderManageActivity extends BaseFragmentActivity implements View.OnClickListener{

	private TextView title_name;
    private ImageView title_back;
	private TextView jieText,peText,endText;
	
	ImageView jieImage,peiImage,endImage;
	
	PagerAdapter pagerAdapter;
	LazyViewPager mViewPager;	
	private List<Fragment> fragments = new  ArrayList<Fragment>();
	private List<String> titleList = new  ArrayList<String>();
	/**
	 * Index of the tab to open first. onCreate sets it from the intent, and the last lines of init
	 * read it once.
	 */
	private int NUM;
	
	 /**
	  * Click listener bound to one fixed page index. It only moves the pager; the highlight
	  * updates come from the page-change listener.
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
	
	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_order_manage);
		 Intent i = getIntent();
		 // The intent must carry extras. If the "status" key is missing, getInt returns 0 and the
		 // first tab opens.
		 NUM = i.getExtras().getInt("status");
		 init() ;
	}
	 
	 private void init() {
		 title_name = (TextView) findViewById(R.id.title_name);
	        title_name.setText(R.string.订单管理);
	        
	        title_back = (ImageView) findViewById(R.id.title_back);
	        title_back.setOnClickListener(this);
	        
	        
		 jieText=(TextView)findViewById(R.id.text1);
		 jieText.setOnClickListener(new OnTitleClickListener(0));
		 peText=(TextView)findViewById(R.id.text2) ;
		 peText.setOnClickListener(new OnTitleClickListener(1));
		 endText=(TextView)findViewById(R.id.text3);
		 endText.setOnClickListener(new OnTitleClickListener(2));
		 
		 jieImage=(ImageView)findViewById(R.id.jie_image);
		 peiImage=(ImageView)findViewById(R.id.pei_image);
		 endImage=(ImageView)findViewById(R.id.end_image);
		 
		 mViewPager = (LazyViewPager) findViewById(R.id.order_viewpager);
			
			// Titles and fragments are added in the same order so PagerAdapter pairs them by
			// position. That order must match indices 0 to 2 used by the header listeners, show
			// and setTabTitleColor.
			titleList.add(getString(R.string.待接单));
			titleList.add(getString(R.string.进行中));
			titleList.add(getString(R.string.已完成));

			fragments.add(new OrderJieFragment());
			fragments.add(new OrderPeiFragment());
			fragments.add(new OrderEndFragment());
			pagerAdapter = new PagerAdapter(getSupportFragmentManager(), fragments, titleList);
			mViewPager.setAdapter(pagerAdapter);
			mViewPager.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {
	            @Override
	            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	            }

	            @Override
	            public void onPageSelected(int position) {
	                show(position);	
	                setTabTitleColor(position);
	            }

	            @Override
	            public void onPageScrollStateChanged(int state) {
	            }
	        });
			
	        // The two calls after this one set the header state directly, rather than relying on a
	        // page-change callback for the initial selection.
	        mViewPager.setCurrentItem(NUM);
	        setTabTitleColor(NUM);
	        show(NUM);
	}


	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		
		}
		
	}
	/**
	 * Colors the label at index k with the theme color and the other two black. For example, k 1
	 * highlights only the middle label, and a k outside 0 to 2 leaves all three black.
	 */
	private void setTabTitleColor(int k){
		TextView[] t = {jieText,peText,endText};
		for (int i=0;i<t.length;i++) {
			t[i].setTextColor(getResources().getColor(k==i?R.color.theme_color:R.color.black));
		}
	}
	/**
	 * Makes only the indicator image under the given position visible. The others are set
	 * INVISIBLE rather than GONE, so they keep their layout space.
	 */
	private void show(int position){
		jieImage.setVisibility(position==0?View.VISIBLE:View.INVISIBLE);
		peiImage.setVisibility(position==1?View.VISIBLE:View.INVISIBLE);
		endImage.setVisibility(position==2?View.VISIBLE:View.INVISIBLE);
	}
	/**
	 * 设置显示第几个tab
	 * @param num
	 */
	public void setNum(int num){
		 // Only stores the index. It does not move the pager or change the header highlight.
		 NUM = num;
	}
}
