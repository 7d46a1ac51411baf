/*
 * Fills four money TextViews from the Global totals when the view is created and wires the month
 * line chart to a label TextView. The totals are read once per onCreateView, so later changes to
 * Global appear only after the view is rebuilt. The chart's label callback is the only part that
 * updates after creation.
 */
package com.renvoria.waimai.biz.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseFragment;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.widget.LineChartMonthView;
import com.renvoria.waimai.biz.widget.LineChartWeekView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class StatsIncomeFragment extends BaseFragment {

	LineChartWeekView mWeekLine;
	LineChartMonthView mMonthLine;
	TextView mLabelTv, mTodayTv, mWeekTv, mMonthTv, mTotalTv;

	List<Data> items = new ArrayList<Data>();
	List<Data> weekData = new ArrayList<Data>();
	
	private LinkedList<String> weekLabel = new LinkedList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_stats_income, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		mWeekLine = (LineChartWeekView) view.findViewById(R.id.income_line_week);
		mMonthLine = (LineChartMonthView) view.findViewById(R.id.income_line_month);
		mLabelTv = (TextView) view.findViewById(R.id.income_month_label);

		mTodayTv = (TextView) view.findViewById(R.id.income_today_money);
		mWeekTv = (TextView) view.findViewById(R.id.income_week_money);
		mMonthTv = (TextView) view.findViewById(R.id.income_month_money);
		mTotalTv = (TextView) view.findViewById(R.id.income_total_money);

		// Copied once when the view is created; these TextViews do not follow later changes to
		// Global.
		mTodayTv.setText(Global.today_money);
		mWeekTv.setText(Global.week_money);
		mMonthTv.setText(Global.month_money);
		mTotalTv.setText(Global.total_money);
		
		// Each LabelTips call from the month chart replaces the label text, so the label shows the
		// chart's most recent value.
		mMonthLine.setLabelListener(new LineChartMonthView.OnLabelListener() {
			@Override
			public void LabelTips(String label) {
				mLabelTv.setText(label);
			}
		});
	}
}
