/*
 * Shows a shop's rating summary and a paged list of reviews. The summary comes from intent extras
 * read in init. The reviews are fetched from biz/comment/items with reply_type 0 and a page
 * number: once on open with a loading message, then by pull-down to reload page 1 or pull-up for
 * the next page. pageNum is shared by the refresh listener and the reply handlers. Page 1 replaces
 * the list or shows the empty view, later pages append, and a failed later page steps pageNum
 * back.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.finalteam.okhttpfinal.RequestParams;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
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
 * @ClassName: EvaluateManageActitity
 * @Description: 评价管理
 */
public class EvaluateManageActitity extends BaseActivity implements View.OnClickListener{
	
	private TextView title_name;
	private ImageView title_back;
	
	private ListViewForScrollView listView;
	private EvaluateAdapter adapter;
	private RatingBar evaluation_ratingbar_fw;
	private RatingBar evaluation_ratingbar_kw;
	private TextView praise_numText;
	private PullToRefreshScrollView scrollView;
	
	private LinearLayout nonelay;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_manage);
		init();
	}

	private void init() {
		Intent i=getIntent();
		// The extras must include praise_num. The text is shown as it is, except that "NaN" is
		// replaced with 0.00%.
		String praise_num=i.getExtras().getString("praise_num");
		Log.e("-------------praise_num",praise_num);
		// getInt returns 0 for a missing key, which leaves the rating bar empty.
		int score=i.getExtras().getInt("score");
		int score_kouwei=i.getExtras().getInt("score_kouwei");
		praise_numText = (TextView) findViewById(R.id.praise_numText);
		if(praise_num.equals("NaN")){
			praise_numText.setText("0.00%");
		}else{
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
		// BOTH enables both pull-down and pull-up on the scroll view.
		scrollView.setMode(PullToRefreshBase.Mode.BOTH);

		// 刷新事件
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(EvaluateManageActitity.this,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to page 1 makes the reply replace the list instead of appending to it.
				pageNum=1;
				request("biz/comment/items",0,pageNum,false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// pageNum is raised before the request. If that page fails, the reply or failure
				// handler lowers it again.
				pageNum=pageNum+1;
				request("biz/comment/items",0,pageNum,false);
			}
		});
		
		request("biz/comment/items",0,pageNum,true);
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
	 * isFirst only decides whether the loading message is shown; the handlers dismiss it either
	 * way.
	 */
	public void request(String url, int reply_type, int page, boolean isFirst) {
		if (isFirst) {
			ProgressHUD.showLoadingMessage(this, getString(R.string.Title_加载), false);
		}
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
			HttpUtil.post(url,params,this);
	}
	
	/**
	 * Holds the items of the most recent page; it is replaced by each successful reply.
	 */
	List<Data> list = new ArrayList<Data>();
	/**
	 * Number of the last page requested. It starts at 1, so the opening request loads page 1.
	 */
	int pageNum=1;
	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/comment/items":
			ProgressHUD.dismiss();
			if(apiResponse.message.equals("success")){
				list = apiResponse.data.items;
				// A reply is classed only by pageNum at the moment it arrives. For example, after
				// two pull-ups pageNum is 3, so the items are appended.
				if(pageNum == 1){
					if (list == null || list.size() == 0) {
						nonelay.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}else{
						nonelay.setVisibility(View.GONE);
						listView.setVisibility(View.VISIBLE);
						adapter.setDatas(list);
					}
				}else{
					adapter.appendDatas(list);
				}
			}else{
				Utils.tipDialog(EvaluateManageActitity.this, apiResponse.message);
				// A failed page 3 sets pageNum back to 2, so the next pull-up asks for page 3
				// again. Page 1 is never lowered below 1.
				if (pageNum > 1) {
					pageNum--;
				}
			}
			// Ends the pull animation for both outcomes of the reply.
			scrollView.onRefreshComplete();
		}
	}

	
	@Override
	public void onFailureOperation(String url) {
		// Dismissed on every failure, including pull refreshes that showed no loading message. A
		// page that did not come is asked for again by the next pull-up.
		ProgressHUD.dismiss();
		scrollView.onRefreshComplete();
		if (pageNum > 1) {
			pageNum--;
		}
		Utils.tipDialog(EvaluateManageActitity.this, getString(R.string.Title_网络异常));
	}
	
}
