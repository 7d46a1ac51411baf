/*
 * Shows order-count statistics. onCreateView inflates the layout, and initView fills four count
 * labels from static fields in Global, then links the 30-day line chart to a text label.
 * Global.today_count and the other counts must be set before the view is created, because they are
 * read only once here.
 */
package com.renvoria.waimai.biz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.widget.LineOrderMonthView;
import com.renvoria.waimai.biz.widget.LineOrderWeekView;

public class StatsOrderFragment extends Fragment{

    /*****************************组件****************************/
    TextView mTodayTv;//今日
    TextView mWeekTv;//本周
    TextView mMonthTv;//本月
    TextView mTotalTv;//总单量
    LineOrderWeekView mWeekLine;//本周
    LineOrderMonthView mMonthLine;//30天
    TextView mLabelTv;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so layout params set on its root in XML are
        // not applied from the container.
        View view = inflater.inflate(R.layout.fragment_stats_order,null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        mWeekLine = (LineOrderWeekView) view.findViewById(R.id.order_line_week);
        mMonthLine = (LineOrderMonthView) view.findViewById(R.id.order_line_month);
        mLabelTv = (TextView) view.findViewById(R.id.order_month_label);
        mTodayTv = (TextView) view.findViewById(R.id.order_today_money);
        mWeekTv = (TextView) view.findViewById(R.id.order_week_money);
        mMonthTv = (TextView) view.findViewById(R.id.order_month_money);
        mTotalTv = (TextView) view.findViewById(R.id.order_total_money);


        // These values are copied when the view is built, so later changes to the Global counts do
        // not reach these labels until the view is created again.
        mTodayTv.setText(Global.today_count);
        mWeekTv.setText(Global.week_count);
        mMonthTv.setText(Global.month_count);
        mTotalTv.setText(Global.total_count);
        // The month chart reports a label string through this listener, and that string is copied
        // into mLabelTv.
        mMonthLine.setLabelListener(new LineOrderMonthView.OnLabelListener() {
            @Override
            public void LabelTips(String label) {
                mLabelTv.setText(label);
            }
        });
    }
}
