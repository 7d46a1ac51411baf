/*
 * Lists the merchant's goods and lets them be added or deleted in batches. onResume reloads page 1
 * from biz/product/items each time the screen shows; a success replaces list and rebuilds boolList
 * with one unchecked flag per item, which the adapter draws together with visflag. The edit button
 * toggles visflag and the bottom bar, and select-all sets every flag. Delete removes checked rows
 * locally, joins their product ids with commas and posts them to biz/product/delete. Adding opens
 * GoodsDetailActivity with type "add".
 */
package com.renvoria.waimai.biz.activity;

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
import com.renvoria.waimai.biz.R;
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
	private ArraysAdapter adapter;
	private ListView listView;
	/**
	 * Never changed in this class, so every list request asks for page 1.
	 */
	private int page=1;
	private TextView delete,edit,title_name;
	private ImageView add,title_back;
	private CheckBox all;
	private RelativeLayout relative;
	/**
	 * Row data, replaced whole by each successful load; index i here and in boolList always mean
	 * the same item.
	 */
	List<Data> list=new ArrayList<Data>();
	/**
	 * Checked flag per row, rebuilt to the length of list on each load.
	 */
	private List<Boolean> boolList=new ArrayList<Boolean>();
	/**
	 * True in edit mode, when the adapter gets true and the delete bar is visible.
	 */
	boolean visflag=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_array);
		init();
	}
	
	private void init(){
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText(R.string.商品列表管理);
		title_back=(ImageView)findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		adapter=new ArraysAdapter(getApplicationContext());
		listView=(ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);
		edit=(TextView)findViewById(R.id.edit);
		edit.setOnClickListener(this);
		edit.setText(R.string.编辑);
		add=(ImageView)findViewById(R.id.add);
		add.setOnClickListener(this);
		all=(CheckBox)findViewById(R.id.all);
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Sets every flag, then hands the same lists back to the adapter so the rows
				// redraw.
				if(isChecked){
					all.setBackgroundResource(R.mipmap.chooseclick);
					for(int i=0;i<boolList.size();i++){
						boolList.set(i, true);
					}
					adapter.setdata(list,boolList,visflag);
				}else{
					all.setBackgroundResource(R.mipmap.choosedefault);
					for(int i=0;i<boolList.size();i++){
						boolList.set(i, false);
					}
					adapter.setdata(list,boolList,visflag);
				}
			}
		});
		delete=(TextView)findViewById(R.id.delete);
		delete.setOnClickListener(this);
		relative=(RelativeLayout)findViewById(R.id.relative);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including return from GoodsDetailActivity, so added goods appear.
		request("biz/product/items");
	}
	@Override
	public void onClick(View v) {
		// Only the add branch uses this intent.
		Intent intent=new Intent();
		switch(v.getId()){
		case R.id.edit:
			if(visflag){
				visflag=false;
				edit.setText(getString(R.string.编辑));
				relative.setVisibility(View.GONE);
			}else{
				visflag=true;
				relative.setVisibility(View.VISIBLE);
				edit.setText(R.string.取消);
			}
			adapter.setdata(list, boolList,visflag);
			break;
		case R.id.add:
			intent.putExtra("type", "add");
			intent.setClass(getApplicationContext(), GoodsDetailActivity.class);
			startActivity(intent);
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.delete:
			String str=null;
			// listbn is the flag list from the adapter; the removals below keep it aligned with
			// list by index.
			List<Boolean> listbn=adapter.getdata();
			if(listbn.size()>0&&visflag==true){
				int location = 0;
				// Removing at location shifts the next row into that slot, so location advances
				// only past unchecked rows. Example: flags [true,false,true] on ids a,b,c: index 0
				// removed (str "a"), flags [false,true]; index 0 kept, location 1; removed (str
				// "a,c"); list ends as [b].
				while (location < listbn.size()) { 
					if (listbn.get(location)== true) {  
						if(str==null){
							str=list.get(location).product_id;
						}else{
							str=str+","+ list.get(location).product_id;
						}
						listbn.remove(location);
						list.remove(location);
						continue;
					}
					location++;
				}
			}
			// str is the comma-joined ids, such as "a,c"; it stays null when no flag was true.
			requestdelete("biz/product/delete", str);
			// Redraws with the rows already gone, before the server answers.
			adapter.setdata(list, listbn,visflag);
			break;
		}
	}
	/**
	 * 商品删除
	 * @param api
	 */
	private void requestdelete(String api,String str){
		ProgressHUD.showLoadingMessage(getContext(), getString(R.string.Title_请稍等), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj=new JSONObject();
		try {
			// One "product_id" key carries all ids as a single comma-separated string.
			obj.put("product_id",str);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data=obj.toString();
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}
	/**
	 * 商品列表
	 * @param api
	 */
	private void request(String api) {
		ProgressHUD.showLoadingMessage(getContext(), getString(R.string.Title_请稍等), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj=new JSONObject();
		try {
			obj.put("page",page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data=obj.toString();
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}
	@Override
	public void onSuccesOperation(String url,ApiResponse apiResponse) {
		switch(url){
		case "biz/product/items":
			ProgressHUD.dismiss();
			if(apiResponse.message.equals("success")){
				// The new list replaces the old and every flag resets to false, so selections do
				// not survive a reload.
				list=apiResponse.data.items;
				boolList.clear();
				for(int i=0;i<list.size();i++){
					boolList.add(false);
				}
				adapter.setdata(list,boolList, visflag);
			}else{
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/product/delete":
			ProgressHUD.dismiss();
			// Nothing is reloaded on success; the rows were already removed from list. A refusal
			// reloads the list, so the goods that were not deleted show again.
			if(apiResponse.message.equals("success")){
				Toast.makeText(getApplicationContext(), R.string.删除成功, Toast.LENGTH_SHORT).show();
			}else{
				request("biz/product/items");
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		}
	}
	@Override
	public void onFailureOperation(String url) {
		// Every path ends the loading dialog and shows the same network-error dialog.
		ProgressHUD.dismiss();
		Utils.tipDialog(this, getString(R.string.Title_网络异常));
	}
}
