/*
 * Screen for editing a shop's basic profile: name, category, address, phone, map coordinates and
 * logo. On create it requests the category list ("shop/cate"), and only when that succeeds does it
 * request the stored profile ("biz/info"), so the category list exists before the stored category
 * is matched against it. Picking a place on the map updates the address and lat/lng, and picking
 * an image sets path. The save button then posts everything to "biz/shop/base" as one JSON "data"
 * parameter plus an optional logo file. Responses come back through onSuccesOperation, keyed by
 * the API path that was requested.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.amap.api.services.core.PoiItem;
import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.DropAdapter;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.ImageLoaders;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseMateriaActivity extends BaseActivity implements View.OnClickListener{
	private ImageView title_back;
	private TextView title_name;
	private Spinner spinner;

	String title;
	String address;
	String phone;
	/**
	 * Category id sent on save; set by the spinner listener or by matching the stored category
	 * name, and 0 until either runs.
	 */
	int cate_id;
	private EditText mTitleEdt;
	private EditText mAddrEdt;
	private EditText mPhoneEdt;
	private ImageView imageset;
	private ImageView imagebtn;
	private ImageView address_image;
	private Button button;
	private ArrayList<String> mSelectPath;
	private static final int REQUEST_IMAGE = 2;
	/**
	 * Spinner titles, appended in the same order as list so a spinner position indexes both lists
	 * alike.
	 */
	List<String> cate = new ArrayList<>();
	private DropAdapter adapter;
	/**
	 * Categories from "shop/cate"; null until that response arrives, and both the spinner listener
	 * and the "biz/info" handler scan it.
	 */
	List<Data> list;
	private String shopcate;
	/**
	 * Local path of the picked image; while null or empty, save sends no logo.
	 */
	private String path;
	/**
	 * Both 0 until "biz/info" or a map result supplies them; save always sends the current pair.
	 */
	private double lat, lng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_materia);
        init();
	}

  
	private void init(){
		title_name=(TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.Title_基本资料));
		title_back=(ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		
		imagebtn=(ImageView) findViewById(R.id.imagebtn);
		imagebtn.setOnClickListener(this);
		imageset=(ImageView) findViewById(R.id.imageset);
		
		button=(Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		
		mTitleEdt=(EditText) findViewById(R.id.titleEdt);
		mAddrEdt=(EditText) findViewById(R.id.addrEdt);
		mPhoneEdt=(EditText) findViewById(R.id.phoneEdt);
		address_image=(ImageView) findViewById(R.id.address_image);
		address_image.setOnClickListener(this);
		
		spinner = (Spinner) findViewById(R.id.spinner);
		adapter = new DropAdapter(this);
		spinner.setAdapter(adapter);
		// Maps the picked position to its title, then scans list for that title to find cate_id;
		// if two categories shared a title the last match would win.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {

				shopcate = cate.get(position);
				for (int i = 0; i < list.size(); i++) {
					if (shopcate.equals(list.get(i).title)) {
						cate_id = list.get(i).cate_id;
					}
				}
				parent.setVisibility(View.VISIBLE);

			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Starts the load chain; "biz/info" is requested from the "shop/cate" success branch.
		request("shop/cate");
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.button:
            // Values are only trimmed, so empty fields go out as empty strings.
            title = mTitleEdt.getText().toString().trim();
            address = mAddrEdt.getText().toString().trim();
            phone = mPhoneEdt.getText().toString().trim();

            /**参数顺序：接口，商户名称，商户分类，商户地址，商户电话
			 * */
            request("biz/shop/base",title,cate_id,address,phone);

			break;
			case R.id.imagebtn:
			// Single-select picker with camera allowed; its result arrives with REQUEST_IMAGE.
			intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
			// 是否显示调用相机拍照
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
			// 设置照片的最大数量
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
			// 设置模式 (单选)
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
			// 默认选择图片,回填选项
			intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, 1);
			startActivityForResult(intent, REQUEST_IMAGE);
			break;
		case R.id.address_image:
			// Request code 0; the result is recognised by result code 1 in onActivityResult.
			intent.setClass(this, MapActivity.class);
			intent.putExtra("type", "Materia");
			startActivityForResult(intent, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1 is read as a place picked on the map, whatever the request code. Its
		// coordinates go out with the next save; until then lat and lng keep the shop's stored ones.
		switch (resultCode) {
		case 1:
			PoiItem item = data.getExtras().getParcelable("item");
        	mAddrEdt.setText(item.getSnippet());
			lat = item.getLatLonPoint().getLatitude();
			lng = item.getLatLonPoint().getLongitude();
			break;

		default:
			break;
		}
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				// 获取返回的图片列表
				mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
				// Paths are concatenated; in single mode the list normally holds one path, which
				// becomes path.
				StringBuilder sb = new StringBuilder();
				for (String p : mSelectPath) {
					sb.append(p);
				}
				path = sb.toString();
				// 转化bitmap并显示于界面
				Bitmap bitmap = convertToBitmap(path, 280, 300);
				imageset.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Posts with no extra parameters, passing this activity so the response reaches
	 * onSuccesOperation under the same api string.
	 */
	private  void request(String api){
		RequestParams params = new RequestParams(this);
		HttpUtil.post(api, params, this);
	}

	private  void request(String api,String title,int cate_id,String addr,String phone){
		RequestParams params = new RequestParams(this);
		// Non-cancelable loading message; in the logo branch it stays up until the "biz/shop/base"
		// response dismisses it.
		ProgressHUD.showLoadingMessage(getContext(), getResources().getString(R.string.Title_请稍等), false);
		JSONObject obj =new JSONObject();
		try {
			obj.put("title", title);
			obj.put("cate_id", cate_id);
			obj.put("addr", addr);
			obj.put("phone", phone);
			obj.put("lng", lng);
			obj.put("lat", lat);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		// For example, the server gets
		// data={"title":…,"cate_id":3,"addr":…,"phone":…,"lng":…,"lat":…} as a single string
		// field.
		String data =obj.toString();
		params.put("data" ,data );
		if(path!=null && path.length()>0){
			// A 280x280 copy of the logo is attached, the picked file is left as it is; the preview
			// uses 280x300.
			File file = Utils.saveBitmapCopy(this, convertToBitmap(path, 280, 280), path);
			params.put("logo", file);
			HttpUtil.post(api, params, this);
		}else{
			HttpUtil.post(api, params, this);
			ProgressHUD.dismiss();
		}
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url){
			case "shop/cate":{
				// On success each category title is appended to cate in list order, then the
				// stored profile is requested.
				if(apiResponse.message.equals("success")){
					list = apiResponse.data.items;
					for(int i=0;i<list.size();i++)
						cate.add(list.get(i).title);
					adapter.setDatas(cate);
					request("biz/info");
				}else{
					Utils.tipDialog(this, apiResponse.message);
				}
				break;
			}
			case "biz/info":{
				if (apiResponse.message.equals("success")) {
					//logo
					ImageLoaders.setsendimg(Api.IMAGE_ADDRESS + apiResponse.data.logo, imageset);
					//店铺名称
					mTitleEdt.setText(apiResponse.data.title);
					//电话
					mPhoneEdt.setText(apiResponse.data.phone);
					//地址
					mAddrEdt.setText(apiResponse.data.addr);
					// Stored coordinates are kept so a save without a new map pick resends them.
					lat = apiResponse.data.lat;
					lng = apiResponse.data.lng;
					//分类
					for (int i=0;i<list.size();i++) {
						if (apiResponse.data.cate_name.equals(list.get(i).title)) {
							cate_id = list.get(i).cate_id;
							spinner.setSelection(i, true);
						}
					}
				}else{
					Utils.tipDialog(this, apiResponse.message);
				}
				break;
			}

			case "biz/shop/base":{
				// Dismissed before checking the result, so failure and success both clear the
				// loading message.
				ProgressHUD.dismiss();
				if(apiResponse.message.equals("success")){
					Toast.makeText(getApplicationContext(), getResources().getString(R.string.Title_设置成功) , Toast.LENGTH_SHORT).show();
					finish();

				}else{
					Utils.tipDialog(this, apiResponse.message);
				}
				break;
			}
		}
	}

	@Override
	public void onFailureOperation(String url) {
		// The HUD is dismissed for any failed request, but only a "biz/info" failure shows a
		// dialog.
		ProgressHUD.dismiss();
		switch (url){
			case "biz/info":{
				Utils.tipDialog(this, getResources().getString(R.string.Title_网络异常));
			}

		}
	}
	/**
	 * Decodes the file at path into a bitmap of exactly w by h. The first decode reads only the
	 * dimensions; the second subsamples by the larger size ratio, truncated to an int;
	 * createScaledBitmap then stretches to w by h without keeping the aspect ratio. Returns null
	 * when the file cannot be decoded.
	 */
	public Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// 设置为ture只获取图片大小
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// 返回为空
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		// For example, a 1200x900 file into 280x300 gives ratios 4.29 and 3.0, so inSampleSize is
		// 4, the decode is 300x225, and it is then stretched to 280x300. A file already within
		// bounds leaves scale at 0, which BitmapFactory treats as 1.
		if (width > w || height > h) {
			// 缩放
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = (int)scale;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
		Bitmap bitmap = weak.get();
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

}
