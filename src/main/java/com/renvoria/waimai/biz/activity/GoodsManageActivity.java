/*
 * Menu screen for goods. The title bar's back arrow closes it, and two rows open the goods list
 * (GoodsArrayActivity) and the goods categories (GoodsClassActivity). The activity is its own
 * click listener and dispatches on the tapped view's id.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;

/**
 * Goods management: leads to the goods list and to the goods categories.
 */
public class GoodsManageActivity extends BaseActivity implements View.OnClickListener {
	private ImageView title_back;
	private TextView title_name;
	private RelativeLayout GoodsArrayLay, GoodsClassLay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_manage);
		init();
	}

	/**
	 * Must run after setContentView, since findViewById searches the inflated layout. Each of the
	 * three clickable views registers this activity as its listener.
	 */
	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getString(R.string.Title_商品管理));
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		GoodsArrayLay = (RelativeLayout) findViewById(R.id.goods_array_lay);
		GoodsClassLay = (RelativeLayout) findViewById(R.id.goods_class_lay);
		GoodsArrayLay.setOnClickListener(this);
		GoodsClassLay.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The Intent is built before the switch, so the back case leaves it unused. Ids not listed
		// fall through the switch and do nothing.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.goods_array_lay:
			intent.setClass(getApplicationContext(), GoodsArrayActivity.class);
			startActivity(intent);
			break;
		case R.id.goods_class_lay:
			intent.setClass(getApplicationContext(), GoodsClassActivity.class);
			startActivity(intent);
			break;
		}
	}
}
