/*
 * Inflates the source-statistics layout and looks up the weekly and monthly pie views. This
 * fragment passes no data or listeners to those views. It uses the same layout as
 * StatsSourceFragment.
 */
package com.renvoria.waimai.biz.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.widget.PieSourceMonthView;
import com.renvoria.waimai.biz.widget.PieSourceWeekView;

public class StatsSalesFragment extends Fragment{

    /*****************************组件****************************/
    PieSourceWeekView mWeekSource;
    PieSourceMonthView mMonthSource;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_stats_source,null);
        initView(view);
        return view;
    }



    private void initView(View view) {
        // If the view with this id in the layout is not a PieSourceWeekView, the cast here throws
        // ClassCastException.
        mWeekSource = (PieSourceWeekView) view.findViewById(R.id.source_line_week);
        mMonthSource = (PieSourceMonthView) view.findViewById(R.id.source_line_month);
    }
}
