/*
 * Manages goods categories: the list loads from biz/cate/items on every resume, new categories are
 * created through a two-field ManageDialog, and checked ones are deleted in a batch. list and
 * boolList stay index-aligned, visflag toggles edit mode, and select-all sets every flag. Create,
 * delete and update replies each reload the list on success, so the screen redraws from server
 * data rather than from local edits. The static instance is set in onCreate and passed as context
 * and callback from the dialog's button listener.
 */
package com.renvoria.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.ProductAdapter;
import com.renvoria.waimai.biz.dialog.ManageDialog;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsClassActivity extends BaseActivity implements View.OnClickListener {
	private ProductAdapter adapter;
	private ListView listView;
	private int page=1;
	private TextView delete,edit,title_name;
	private ImageView add,title_back;
	private CheckBox all;
	private RelativeLayout relative;
	/**
	 * Row data, replaced whole by each successful load; index i here and in boolList mean the same
	 * category.
	 */
	List<Data> list=new ArrayList<Data>();
	boolean visflag=false;
	/**
	 * One checked flag per row, rebuilt as all false on every load.
	 */
	private List<Boolean> boolList=new ArrayList<Boolean>();
	private ManageDialog dialog2;
	/**
	 * Holds the most recently created instance; the dialog listener uses it for RequestParams and
	 * HttpUtil.post.
	 */
	public static GoodsClassActivity instance = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_class);
		instance = this;
		init();
	}
	private void init(){
		title_name=(TextView)findViewById(R.id.title_name);
		title_name.setText(R.string.商品分类管理);
		title_back=(ImageView)findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		adapter=new ProductAdapter(getApplication());
		listView=(ListView)findViewById(R.id.listView);
		listView.setAdapter(adapter);
		edit=(TextView)findViewById(R.id.edit);
		edit.setOnClickListener(this);
		edit.setText(getString(R.string.编辑));
		add=(ImageView)findViewById(R.id.add);
		add.setOnClickListener(this);
		all=(CheckBox)findViewById(R.id.all);
		// Sets every flag to the checkbox state, then passes the lists back so rows redraw.
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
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
		// Runs on every resume, so the list reflects the server each time the screen shows.
		request("biz/cate/items");
	}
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
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.edit:
			if(visflag){
				visflag=false;
				edit.setText(getString(R.string.编辑));
				// INVISIBLE keeps the bar's space reserved in the layout while edit mode is off.
				relative.setVisibility(View.INVISIBLE);
			}else{
				visflag=true;
				relative.setVisibility(View.VISIBLE);
				edit.setText(getString(R.string.取消));
			}
			adapter.setdata(list, boolList,visflag);
			break;
		case R.id.add:
			dialog2(getString(R.string.添加分类));
			break;
		case R.id.title_back:
			finish();
			break;
		case R.id.delete:
			String str=null;
			// Same in-place sweep as the goods list: a removed row shifts the next into its slot,
			// so location advances only past unchecked rows.
			List<Boolean> listbn=adapter.getdata();
			if(listbn.size()>0&&visflag==true){
				int location = 0;
				while (location < listbn.size()) { 
					if (listbn.get(location)== true) {  
						if(str==null){
							// The "" prefix turns cate_id into a String whatever its type; later
							// ids are joined with commas, giving for example "3,7".
							str=""+list.get(location).cate_id;
						}else{
							str=str+","+ list.get(location).cate_id;
						}
						listbn.remove(location);
						list.remove(location);
						continue;
					}
					location++;
				}
			}
			requestdelete("biz/cate/delete", str);
			// Redraws with checked rows already removed, before the server answers.
			adapter.setdata(list, listbn,visflag);
			break;
		}
	}
	private void dialog2(String str){
		// A new dialog each time; the field is what both listeners read, so they act on the dialog
		// just shown.
		dialog2=new ManageDialog(this,str);
		dialog2.setOnPositiveListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// First field is the category title, second the sort order; both are sent as
				// trimmed text, even when empty.
				EditText titile=dialog2.getEditText1();
				EditText paiXu=dialog2.getEditText2();
				RequestParams params=new RequestParams(instance);
				JSONObject obj=new JSONObject();
				try {
					obj.put("title", titile.getText().toString().trim());
					obj.put("orderby",paiXu.getText().toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String data=obj.toString();
				params.put("data", data);
				// Shown before posting and dismissed in the biz/cate/create branch or in
				// onFailureOperation.
				ProgressHUD.showLoadingMessage(getContext(),
						getString(R.string.Title_请稍等), false);
				HttpUtil.post("biz/cate/create", params,instance);
				// The dialog closes as soon as the request is posted, before any reply.
				dialog2.dismiss();
			}
		});
		dialog2.setOnNegativeListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog2.dismiss();
			}
		});
		dialog2.show();
	}
	/**
	 * 商品分类删除
	 * @param api
	 */
	private void requestdelete(String api,String str){
		ProgressHUD.showLoadingMessage(getContext(), getString(R.string.Title_请稍等), false);
		RequestParams params = new RequestParams(this);
		JSONObject obj=new JSONObject();
		try {
			// All checked ids travel in one "cate_id" string.
			obj.put("cate_id",str);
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
		case "biz/cate/items":
			ProgressHUD.dismiss();
			if(apiResponse.message.equals("success")){
				// Replacing list and resetting all flags to false drops any previous selection.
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
		case "biz/cate/delete":
			ProgressHUD.dismiss();
			// Success reloads from the server; a refusal only shows the message, and the locally
			// removed rows stay hidden until the next reload.
			if(apiResponse.message.equals("success")){
				Toast.makeText(getApplicationContext(), getString(R.string.删除成功), Toast.LENGTH_SHORT).show();
				request("biz/cate/items");
			}else{
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/cate/create":
			ProgressHUD.dismiss();
			if(apiResponse.message.equals("success")){
				Toast.makeText(getApplicationContext(),R.string.创建成功, Toast.LENGTH_SHORT).show();
				request("biz/cate/items");
			}else{
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/cate/update":
			ProgressHUD.dismiss();
			// As with create and delete, success reloads the list so the change shows.
			if(apiResponse.message.equals("success")){
				Toast.makeText(getApplicationContext(), getString(R.string.修改成功), Toast.LENGTH_SHORT).show();
				request("biz/cate/items");
			}else{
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
