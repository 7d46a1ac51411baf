/*
 * Shows the shop's review summary and a paged list of reviews. The praise rate and the two star
 * ratings come from the launching Intent, and the list comes from "biz/comment/items". pageNum is
 * shared by the pull handlers and the response handlers: pulling down resets it to 1 and pulling
 * up increments it. A page-1 result replaces the list or shows the empty view, while later pages
 * are appended. A failed or rejected page steps pageNum back so that the next pull-up asks for the
 * same page again.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.EvaluateAdapter;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ListViewForScrollView;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论管理
 */
public class EvaluateManageActitity extends BaseActivity implements OnClickListener {

    /**
     * Allows pulling both ways, down to reload and up to load the next page.
     */
    private PullToRefreshScrollView scrollView;
    private TextView title_name;//标题栏文字
    private ImageView title_back;//标题栏返回键
    private ListViewForScrollView listView;
    private TextView praise_numText;
    private LinearLayout nonelay;
    private EvaluateAdapter adapter;
    private RatingBar evaluation_ratingbar_fw, evaluation_ratingbar_kw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_manage);
        init();
    }

    private void init() {
        //得到传过来的参数
        Intent i = getIntent();
        // The extras bundle and "praise_num" must be present, or this and the equals call below
        // throw NullPointerException.
        String praise_num = i.getExtras().getString("praise_num");

        Log.e("-------------praise_num", praise_num);
        // Bundle.getInt returns 0 when a key is missing, which shows as empty stars.
        int score = i.getExtras().getInt("score");
        int score_kouwei = i.getExtras().getInt("score_kouwei");


        praise_numText = (TextView) findViewById(R.id.praise_numText);
        // A "NaN" rate is shown as "0.00%"; any other text is shown as given.
        if (praise_num.equals("NaN")) {
            praise_numText.setText("0.00%");
        } else {
            praise_numText.setText(praise_num);
        }
        nonelay = (LinearLayout) findViewById(R.id.none);

        evaluation_ratingbar_fw = (RatingBar) findViewById(R.id.evaluation_ratingbar_fw);
        evaluation_ratingbar_kw = (RatingBar) findViewById(R.id.evaluation_ratingbar_kw);
        evaluation_ratingbar_fw.setRating(score);
        evaluation_ratingbar_kw.setRating(score_kouwei);

        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.Title_评价管理);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        adapter = new EvaluateAdapter(this);
        listView.setAdapter(adapter);
        scrollView = (PullToRefreshScrollView) findViewById(R.id.scrollView);
        scrollView.setMode(PullToRefreshBase.Mode.BOTH);
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(EvaluateManageActitity.this,
                        System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                                | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                // Update the LastUpdatedLabel
                refreshView.getLoadingLayoutProxy()
                        .setLastUpdatedLabel(label);
                // Reloading starts again from page 1, so the response replaces the list instead of
                // appending.
                pageNum = 1;
                request("biz/comment/items", 0, pageNum, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                pageNum++;
                request("biz/comment/items", 0, pageNum, false);
            }
        });
        // Field initializers run before onCreate, so this first request is for page 1; isFirst is
        // true only here, so only this call shows the HUD.
        request("biz/comment/items", 0, pageNum, true);
    }

    List<Data> list = new ArrayList<Data>();
    int pageNum = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
        }
    }

    /**
     * Posts {"reply_type":...,"page":...} as the "data" parameter. The callers here always pass
     * reply_type 0.
     */
    public void request(String url, int reply_type, int page, boolean isFirst) {
        if (isFirst)
            ProgressHUD.showLoadingMessage(this, getString(R.string.Title_加载), false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("reply_type", reply_type);
            obj.put("page", page);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url) {
            case "biz/comment/items":
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                    // The list field is replaced by the new page and may be null.
                    list = apiResponse.data.items;
                    // pageNum is checked here rather than the request, so it must still match the
                    // page that was asked for.
                    if (pageNum == 1) {
                        if (list == null || list.size() == 0) {
                            nonelay.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            nonelay.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
                            // setDatas replaces the adapter's rows on page 1; appendDatas adds
                            // later pages after the existing ones.
                            adapter.setDatas(list);
                        }
                    } else {
                        adapter.appendDatas(list);
                    }
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                    // Undoing the increment lets the next pull-up fetch this page again; page 1 is
                    // never stepped below 1.
                    if (pageNum > 1) {
                        pageNum--;
                    }
                }
                // Ends the pull indicator after both success and rejection.
                scrollView.onRefreshComplete();
                break;
        }
    }

    @Override
    public void onFailureOperation(String url) {
        // The HUD is dismissed whether or not this request showed it. A page that did not come is
        // asked for again by the next pull-up.
        ProgressHUD.dismiss();
        scrollView.onRefreshComplete();
        if (pageNum > 1) {
            pageNum--;
        }
        Utils.tipDialog(this, getString(R.string.Title_网络异常));
    }
}
