/*
 * Shows the shop's goods categories in a list, lets the user tick rows and delete them, and adds
 * new ones through a dialog. The list is fetched from "biz/cate/items" on every resume. Each post
 * goes through HttpUtil with this activity as the callback. Replies come back to onSuccesOperation
 * keyed by the same URL string. A successful create, delete or update triggers a fresh list fetch.
 * The list and boolList fields are parallel, so index i in one always describes the same row in
 * the other, and adapter.setdata receives both together with the edit-mode flag.
 */
package com.brivevel.waimai.biz.activity;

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
import com.brivevel.waimai.biz.R;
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

public class GoodsClassActivity extends BaseActivity implements View.OnClickListener
{

	private ImageView title_back;
	private TextView title_name;
	private ListView listView;
	private ProductAdapter adapter;
	private ImageView add;
	private TextView edit;
	private TextView delete;
	private ManageDialog dialog2 ;
	private CheckBox all;
	/**
	 * Nothing in this class changes page, so every list request asks for page 1.
	 */
	private int page = 1;
	private RelativeLayout relative;
	/**
	 * Holds the most recently created instance; the add-dialog listener uses it as the request
	 * context and callback.
	 */
	public static GoodsClassActivity instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_class);
		// Must be set before any dialog can post, since dialog2 reads instance rather than this.
		instance = this;
		init();
	}

	private void init()
	{
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.商品分类管理);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		adapter = new ProductAdapter(getApplication());
		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		edit = (TextView) findViewById(R.id.edit);
		edit.setOnClickListener(this);
		edit.setText(getString(R.string.编辑));
		add = (ImageView) findViewById(R.id.add);
		add.setOnClickListener(this);
		all = (CheckBox) findViewById(R.id.all);
		// Select-all copies the box's state into every row flag, swaps the box image and pushes
		// the new flags to the adapter.
		all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
			{
				if (isChecked) 
				{
					all.setBackgroundResource(R.mipmap.chooseclick);
					for (int i = 0; i < boolList.size(); i++)
					{
						boolList.set(i, true);
					}
					adapter.setdata(list, boolList, visflag);
				}else
				{
					all.setBackgroundResource(R.mipmap.choosedefault);
					for (int i = 0; i < boolList.size(); i++)
					{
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
	protected void onResume()
	{
		super.onResume();
		// Refetching on every resume replaces list and resets all row flags to unchecked.
		request("biz/cate/items");
	}
	/**
	 * Shows a non-cancellable loading overlay and posts {"page":page} as the "data" parameter;
	 * either callback dismisses the overlay.
	 */
	private void request(String api)
	{
		ProgressHUD.showLoadingMessage(getContext(),getString(R.string.Title_请稍等),false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("page", page);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);

		HttpUtil.post(api, params, this);
	}

	/**
	 * Edit mode: true shows the bottom bar holding select-all and delete and tells the adapter to
	 * show row checkboxes.
	 */
	boolean visflag = false;

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.title_back:
			this.finish();
			break;
		case R.id.edit:
			if(visflag)
			{
				visflag = false;
				edit.setText(getString(R.string.编辑));
				relative.setVisibility(View.INVISIBLE);
			}else
			{
				visflag = true;
				relative.setVisibility(View.VISIBLE);
				edit.setText(getString(R.string.取消));
			}
			adapter.setdata(list, boolList, visflag);
			break;
		case R.id.add:
			dialog2(getString(R.string.添加分类));
			break;
		case R.id.delete:
			// Stays null when no row is checked or edit mode is off.
			String cateIds = null;
			List<Boolean> listbn = adapter.getdata();
			if(listbn.size() > 0 && visflag)
			{
				int  location = 0;
				// Collect the checked category ids and drop those rows from the lists
				while (location < listbn.size())
				{	
					// The index advances only on an unchecked row, because removing a row shifts
					// the next one into location. Example: flags [true,false,true] with ids 5,6,7:
					// remove at 0 giving [false,true], step to 1, remove again; cateIds is "5,7"
					// and one row remains.
					if (listbn.get(location)) 
					{
						if(cateIds == null){
							cateIds = list.get(location).cate_id+"";
						}else
						{
							cateIds = cateIds+","+list.get(location).cate_id;
						}
						listbn.remove(location);
						list.remove(location);
					}else
					{
						location++;
					}
				}	
			}
			// Rows are removed locally before the server answers; a successful reply refetches the
			// list anyway.
			requestdelete("biz/cate/delete", cateIds);
			adapter.setdata(list, listbn, visflag);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a fresh ManageDialog each time; confirming posts the trimmed first and second fields
	 * as title and orderby to "biz/cate/create" and closes the dialog.
	 */
	private void dialog2(String title){
		dialog2 = new ManageDialog(GoodsClassActivity.this,title);
		dialog2.setOnPositiveListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				EditText editText1 = dialog2.getEditText1();
				EditText editText2 = dialog2.getEditText2();
				RequestParams params = new RequestParams(instance);
				JSONObject obj = new JSONObject();
				try
				{
					obj.put("title", editText1.getText().toString().trim());
					obj.put("orderby", editText2.getText().toString().trim());
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				String data = obj.toString();
				params.put("data", data);
				ProgressHUD.showLoadingMessage(getContext(),getString(R.string.Title_请稍等),false);
				HttpUtil.post("biz/cate/create", params, instance);
				  dialog2.dismiss();
			}
		});
		dialog2.setOnNegativeListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			  dialog2.dismiss();	
			}
		});
		dialog2.show();
	
	}

	/**
	 * With a null cateIds, org.json's put removes the key, so the posted data is then {}.
	 */
	private void requestdelete(String url,String cateIds)
	{
		ProgressHUD.showLoadingMessage(getContext(),getString(R.string.Title_请稍等),false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try
		{
			obj.put("cate_id", cateIds);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(url, params, this);
	}

	/**
	 * Parallel to boolList; both are replaced or trimmed together so the adapter sees matching
	 * sizes.
	 */
	List<Data> list = new ArrayList<Data>();
	private List<Boolean> boolList = new ArrayList<Boolean>();

	/**
	 * Every branch dismisses the overlay and treats only the exact message "success" as success;
	 * any other message is shown in a tip dialog.
	 */
	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse)
	{
		switch (url)
		{
		case "biz/cate/items":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success"))
			{
				// The flags are rebuilt one false per item so indices line up with the new list.
				list = apiResponse.data.items;
				boolList.clear();
				for (int i = 0; i < list.size(); i++)
				{
					boolList.add(false);
				}
				adapter.setdata(list, boolList, visflag);
			}else 
			{
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/cate/delete":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success"))
			{
				Toast.makeText(getApplicationContext(), getString(R.string.删除成功), Toast.LENGTH_SHORT).show();
				request("biz/cate/items");
			}else 
			{
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/cate/create":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success"))
			{
				Toast.makeText(getApplicationContext(), R.string.创建成功, Toast.LENGTH_SHORT).show();
				request("biz/cate/items");
			}else
			{
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/cate/update":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success"))
			{			
				Toast.makeText(getApplicationContext(), getString(R.string.修改成功), Toast.LENGTH_SHORT).show();
				request("biz/cate/items");
			}else
			{		
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * The same network-error tip is shown whichever request failed.
	 */
	@Override
	public void onFailureOperation(String url)
	{
		ProgressHUD.dismiss();
		Utils.tipDialog(this,getString(R.string.Title_网络异常));
	}

}
