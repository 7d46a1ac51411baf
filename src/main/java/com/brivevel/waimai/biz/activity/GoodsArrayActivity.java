/*
 * Lists the merchant's products and lets the user check several and delete them in one request.
 * The list reloads from the items endpoint on every resume, and each reload rebuilds boolList with
 * one false flag per product, in the same order as list. The edit button toggles visflag, which
 * shows the bottom bar with select-all and delete, and the flag is passed to the adapter on every
 * refresh. Delete joins the checked product ids, drops those rows locally at once and posts the
 * ids; a refusal triggers a reload.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.ArraysAdapter;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsArrayActivity extends BaseActivity implements View.OnClickListener {
	private ImageView title_back, add;
	private TextView title_name;
	private ArraysAdapter adapter;
	private ListView listView;
	/**
	 * Starts at 1 and is never changed in this class, so every load asks for the first page.
	 */
	private int page = 1;

	List<Data> list = new ArrayList<Data>();
	private TextView delete, edit;
	private CheckBox all;
	/**
	 * One check flag per entry of list, kept index-aligned with it; select-all overwrites every
	 * flag and pushes both lists to the adapter.
	 */
	private List<Boolean> boolList = new ArrayList<Boolean>();
	/**
	 * True while in edit mode; the adapter receives it with every setdata call.
	 */
	boolean visflag = false;
	private RelativeLayout relative;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_array);
		init();
	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.商品列表管理);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		adapter = new ArraysAdapter(getApplicationContext());
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);

		edit = (TextView) findViewById(R.id.edit);
		edit.setOnClickListener(this);
		edit.setText(R.string.编辑);

		add = (ImageView) findViewById(R.id.add);
		add.setOnClickListener(this);

		all = (CheckBox) findViewById(R.id.all);
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					all.setBackgroundResource(R.mipmap.chooseclick);
					for (int i = 0; i < boolList.size(); i++) {
						boolList.set(i, true);
					}
					adapter.setdata(list, boolList, visflag);
				} else {
					all.setBackgroundResource(R.mipmap.choosedefault);
					for (int i = 0; i < boolList.size(); i++) {
						boolList.set(i, false);
					}
					adapter.setdata(list, boolList, visflag);
				}

			}

		});
		delete = (TextView) findViewById(R.id.delete);
		delete.setOnClickListener(this);
		relative = (RelativeLayout) findViewById(R.id.relative);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume rather than onCreate refreshes the list after returning from
		// GoodsDetailActivity, e.g. after adding a product.
		request("biz/product/items");
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.edit:
			if (visflag) {
				visflag = false;
				edit.setText(getString(R.string.编辑));
				relative.setVisibility(View.GONE);
			} else {
				visflag = true;
				relative.setVisibility(View.VISIBLE);
				edit.setText(R.string.取消);
			}

			adapter.setdata(list, boolList, visflag);

			break;
		case R.id.add:
			intent.putExtra("type", "add");
			intent.setClass(getApplicationContext(), GoodsDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.delete:
			String str = null;
			List<Boolean> listbn = adapter.getdata();
			// Ids are collected only in edit mode and when the adapter holds flags; otherwise str
			// stays null, and JSONObject.put with a null value stores no product_id key, so the
			// request carries an empty JSON object.
			if (listbn.size() > 0 && visflag) {
				// selected entries are removed in place, so the index only advances past unselected ones
				for (int i = 0; i < listbn.size();) {
					// Example: flags true, false, true over ids 5, 8, 9. At i=0 "5" is taken and
					// removed, leaving false, true over 8, 9; i=0 is now false, so i becomes 1; at
					// i=1 ",9" makes "5,9" and is removed, leaving one entry, and the loop ends.
					if (listbn.get(i).booleanValue()) {
						if (str == null) {
							str = list.get(i).product_id;
						} else {
							str = str + "," + list.get(i).product_id;
						}

						listbn.remove(i);
						list.remove(i);
					} else {
						i++;
					}
				}
			}
			// The rows are already gone from the screen before the server answers; the next line
			// redraws the list without them.
			requestdelete("biz/product/delete", str);
			adapter.setdata(list, listbn, visflag);
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	private void requestdelete(String api, String str) {
		ProgressHUD.showLoadingMessage(getContext(), this.getString(R.string.Title_请稍等),
				false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("product_id", str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}

	private void request(String api) {
		ProgressHUD.showLoadingMessage(getContext(), this.getString(R.string.Title_请稍等),
				false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/product/items":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				// The response list replaces the field outright, so rows removed locally by an
				// earlier delete come back if the server still has them.
				list = apiResponse.data.items;
				boolList.clear();
				for (int i = 0; i < list.size(); i++) {
					boolList.add(false);
				}
				adapter.setdata(list, boolList, visflag);
			} else {
				Utils.tipDialog(this, apiResponse.message);
			}

			break;
		case "biz/product/delete":
			ProgressHUD.dismiss();
			// A refusal reloads the list, so the goods that were not deleted show again.
			if (apiResponse.message.equals("success")) {
				Toast.makeText(getApplicationContext(), R.string.删除成功,
						Toast.LENGTH_SHORT).show();
			} else {
				request("biz/product/items");
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailureOperation(String url) {
		ProgressHUD.dismiss();
		Utils.tipDialog(this, this.getString(R.string.Title_网络异常));
	}
}
