/*
 * Shows a message centre with four title rows over a NoSlideViewPager: order, evaluation,
 * complaint and system messages at pages 0 to 3. Each row's OnTitleClickListener moves the pager
 * to its fixed index. The activity stores itself in the static instance and exposes the four count
 * TextViews as public fields, so code holding instance can set them.
 */
package com.renvoria.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseFragmentActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.CommonTitleAdapter;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.widget.NoSlideViewPager;

/**
 * Description:信息管理
 */

public class InfoManageActivity extends BaseFragmentActivity implements View.OnClickListener{

    private TextView title_name;
    private ImageView title_back;
    /**
     * Set in onCreate to the most recently created activity and not reset anywhere in this class.
     */
    public static InfoManageActivity instance=null;
    private NoSlideViewPager viewPager;
    private LinearLayout orderInfo,evaluateInfo,complaintInfo,systemInfo;
    public TextView orderInfo_msg, evaluateInfo_msg, complaintInfo_msg, systemInfo_msg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_manage);
        instance = this;
        init();
    }

    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.信息管理);
        title_back = (ImageView)findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        systemInfo = (LinearLayout)findViewById(R.id.systemInfo);
        complaintInfo = (LinearLayout)findViewById(R.id.complaintInfo);
        evaluateInfo = (LinearLayout)findViewById(R.id.evaluateInfo);
        orderInfo = (LinearLayout)findViewById(R.id.orderInfo);
        orderInfo_msg = (TextView) findViewById(R.id.orderInfo_msg);
        evaluateInfo_msg = (TextView) findViewById(R.id.evaluateInfo_msg);
        complaintInfo_msg = (TextView) findViewById(R.id.complaintInfo_msg);
        systemInfo_msg = (TextView) findViewById(R.id.systemInfo_msg);

        // Each row's index is the adapter page it opens, so reordering the pages means changing
        // these numbers.
        systemInfo.setOnClickListener(new OnTitleClickListener(3));
        complaintInfo.setOnClickListener(new OnTitleClickListener(2));
        evaluateInfo.setOnClickListener(new OnTitleClickListener(1));
        orderInfo.setOnClickListener(new OnTitleClickListener(0));

        viewPager = (NoSlideViewPager) findViewById(R.id.info_viewpager);
        viewPager.setAdapter(new CommonTitleAdapter(getSupportFragmentManager()));
        // Opens on page 0, the order messages.
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }
    /**
     * Keeps the page index given when it is created; each row gets its own listener.
     */
    public class OnTitleClickListener implements View.OnClickListener {
        private int index = 0;
        public OnTitleClickListener(int position) {
            index = position;
        }
        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }


    /**
     * Both callbacks are empty because this activity posts no requests.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {

    }

    @Override
    public void onFailureOperation(String url) {


    }
}
