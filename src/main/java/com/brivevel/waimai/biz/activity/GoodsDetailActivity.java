/*
 * Form screen that creates a product or edits one, chosen by the "type" intent extra, where "edt"
 * means edit. Startup fetches page 1 of the categories. That reply fills the category dropdown
 * and, when editing, pre-fills the fields from the Serializable "item" extra and points path at
 * the disk-cached copy of its photo. The image button opens a single-image picker whose result
 * replaces path and the thumbnail. The submit button resolves the category id from the dropdown
 * text. It then posts to "biz/product/update" or "biz/product/create" with the photo attached. A
 * successful post closes the screen.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.DropAdapter;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.ImageLoaders;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.DropEditTextTwo;
import com.renvoria.waimai.biz.widget.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {
	private ImageView title_back;
	private TextView title_name;
	private DropAdapter adapter;
	private LinearLayout numberlayout;
	private ToggleButton mTogBtn;
	private DropEditTextTwo spiner;
	private Button button;
	private EditText mNameEdt, mPriceEdt, mValueEdt, mNumberEdt, mEndnumEdt, mIntroEdt, mSortEdt;
	/**
	 * 0 unless the toggle is on; the toggle listener keeps this in step with the quantity fields'
	 * visibility.
	 */
	int sale_type;
	private ArrayList<String> mSelectPath;
	/**
	 * Request code checked in onActivityResult to recognise the picker's result.
	 */
	private static final int REQUEST_IMAGE = 2;
	private ImageView imageset, imagebtn;
	public static final int PHOTOZOOM = 0;
	/**
	 * Local file sent as the photo; both submit overloads refuse to post while it is empty.
	 */
	private String path;
	String type, product_id;
	ImageLoader imageLoader;
	/**
	 * Null until the category reply arrives; cate holds the titles in the same order.
	 */
	List<Data> list;
	List<String> cate = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_etail);
		// The launching intent must carry extras with "type", because getExtras() returns null
		// when there are none.
		type = getIntent().getExtras().getString("type");
		init();
	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.添加商品);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		numberlayout = (LinearLayout) findViewById(R.id.numberlayout);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		imageset = (ImageView) findViewById(R.id.imageset);
		imagebtn = (ImageView) findViewById(R.id.imagebtn);
		imagebtn.setOnClickListener(this);
		adapter = new DropAdapter(this);
		spiner = (DropEditTextTwo) findViewById(R.id.spiner);
		spiner.setAdapter(adapter);
		mNameEdt = (EditText) findViewById(R.id.nameEdt);
		mPriceEdt = (EditText) findViewById(R.id.priceEdt);
		mValueEdt = (EditText) findViewById(R.id.valueEdt);
		mNumberEdt = (EditText) findViewById(R.id.numberEdt);
		mEndnumEdt = (EditText) findViewById(R.id.endnumEdt);
		mIntroEdt = (EditText) findViewById(R.id.introEdt);
		mSortEdt = (EditText) findViewById(R.id.sortEdt);
		mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
		// Checked means the sale quantity fields are shown and sale_type becomes 1.
		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					numberlayout.setVisibility(View.VISIBLE);
					sale_type = 1;
				} else {
					numberlayout.setVisibility(View.GONE);
					sale_type = 0;
				}
			}
		});
		// Sent without the loading overlay, though its reply still dismisses the overlay.
		request(1, "biz/cate/items");
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.imagebtn:
			// Configures the picker for one image with the camera option shown.
			Intent intent = new Intent(this, MultiImageSelectorActivity.class);
			// 是否显示拍摄图片
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
			// 最大可选择图片数量
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
			// 选择模式
			intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
			// 默认选择
			intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, 1);
			startActivityForResult(intent, REQUEST_IMAGE);
			break;
		case R.id.button:
			// All form values go out as trimmed strings; only cate_id and sale_type are ints.
			String title, price, package_price, sale_sku, sale_count, intro, shopcate, orderby;
			title = mNameEdt.getText().toString().trim();
			price = mPriceEdt.getText().toString().trim();
			package_price = mValueEdt.getText().toString().trim();
			sale_sku = mNumberEdt.getText().toString().trim();
			sale_count = mEndnumEdt.getText().toString().trim();
			intro = mIntroEdt.getText().toString().trim();
			shopcate = spiner.getText().toString().trim();
			orderby = mSortEdt.getText().toString().trim();
			// The category is found by matching the spinner text against the category titles. It
			// stays 0 when nothing matches or the categories have not come. With duplicate titles,
			// the last match wins.
			int cate_id = 0;
			for (int i = 0; list != null && i < list.size(); i++) {
				if (shopcate.equals(list.get(i).title)) {
					cate_id = list.get(i).cate_id;
				}
			}
			if (type.equals("edt")) {
				request("biz/product/update", product_id, title, cate_id, price, package_price, sale_type, sale_sku, sale_count, intro,
						orderby);
			} else {
				request("biz/product/create", title, cate_id, price, package_price, sale_type, sale_sku, sale_count, intro, orderby);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled picks, so path and the thumbnail keep their previous values.
		if (requestCode == REQUEST_IMAGE) {
			if (resultCode == RESULT_OK) {
				mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
				StringBuilder sb = new StringBuilder();
				// The picker is opened for one image, so joining the results yields that single
				// path.
				for (String p : mSelectPath) {
					sb.append(p);
				}
				path = sb.toString();
				Bitmap bitmap = convertToBitmap(path, 280, 280);
				imagebtn.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Used only for the category fetch; sends just {"page":page}.
	 */
	private void request(int page, String url) {
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", page);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(url, params, this);
	}

	/**
	 * Create variant: packs the form into the "data" JSON. sale_sku and sale_count are sent even
	 * when sale_type is 0.
	 */
	private void request(String url, String title, int cate_id, String price, String package_price, int sale_type,
			String sale_sku, String sale_count, String intro, String orderby) {
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("title", title);
			obj.put("cate_id", cate_id);
			obj.put("price", price);
			obj.put("package_price", package_price);
			obj.put("sale_type", sale_type);
			obj.put("sale_sku", sale_sku);
			obj.put("sale_count", sale_count);
			obj.put("intro", intro);
			obj.put("orderby", orderby);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A photo path is required. Without one, only a tip dialog appears and nothing is sent.
		// The picture at path is decoded at 280x280 and a copy of it is attached; the file at path
		// is left as it is.
		if (!Utils.isEmpty(path)) {
			Bitmap bitmap = GoodsDetailActivity.this.convertToBitmap(path, 280, 280);
			params.put("photo", Utils.saveBitmapCopy(this, bitmap, path));
			String data = obj.toString();
			params.put("data", data);
			ProgressHUD.showLoadingMessage(getContext(), getString(R.string.Title_请稍等), false);
			HttpUtil.post(url, params, this);
		} else {
			Utils.tipDialog(this, getString(R.string.选择图片));
		}
	}

	/**
	 * Update variant: the same as the create overload plus product_id, and it likewise needs path
	 * set, which edit mode fills from the cached photo.
	 */
	private void request(String url, String product_id, String title, int cate_id, String price, String package_price,
			int sale_type, String sale_sku, String sale_count, String intro, String orderby) {
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("product_id", product_id);
			obj.put("title", title);
			obj.put("cate_id", cate_id);
			obj.put("price", price);
			obj.put("package_price", package_price);
			obj.put("sale_type", sale_type);
			obj.put("sale_sku", sale_sku);
			obj.put("sale_count", sale_count);
			obj.put("intro", intro);
			obj.put("orderby", orderby);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!Utils.isEmpty(path)) {
			Bitmap bitmap = GoodsDetailActivity.this.convertToBitmap(path, 280, 280);
			File photo = Utils.saveBitmapCopy(this, bitmap, path);
			params.put("photo", photo);
			params.put("photo", photo);
			String data = obj.toString();
			params.put("data", data);
			ProgressHUD.showLoadingMessage(getContext(), getString(R.string.Title_请稍等), false);
			HttpUtil.post(url, params, this);
		} else {
			Utils.tipDialog(this, getString(R.string.选择图片));
		}
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/cate/items":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				// Titles are appended to cate in list order, so a dropdown position matches the
				// list index.
				list = apiResponse.data.items;
				for (int i = 0; i < list.size(); i++) {
					cate.add(list.get(i).title);
				}
				adapter.setDatas(cate);
				// Edit mode fills the form only after categories arrive, so the dropdown text can
				// be set to a known title.
				if (type.equals("edt")) {
					Data item = (Data) getIntent().getSerializableExtra("item");
					mNameEdt.setText(item.title);
					mPriceEdt.setText(item.price);
					mValueEdt.setText(item.package_price);
					mIntroEdt.setText(item.intro);
					mSortEdt.setText(item.orderby);
					product_id = item.product_id;
					int cate_id = item.cate_id;
					// The spinner text becomes the title of the category whose cate_id equals the
					// item's, which lets the submit lookup map it back to that id.
					for (int i = 0; i < list.size(); i++) {
						if (cate_id == list.get(i).cate_id) {
							cate_id = list.get(i).cate_id;
							spiner.setText(list.get(i).title);
						}
						// sale_type arrives as a string; "1" checks the toggle, and its listener
						// then sets sale_type to 1 and shows the quantity fields.
						if (item.sale_type.equals("1")) {
							mTogBtn.setChecked(true);
							mNumberEdt.setText(item.sale_sku);
							mEndnumEdt.setText(item.sale_count);
						}
						// The photo URL is IMAGE_ADDRESS plus item.photo; the disk-cache file
						// found for it becomes path, so saving without picking a new image still
						// uploads a file.
						ImageLoaders.setsendimg(Api.IMAGE_ADDRESS+item.photo, imageset);
						try {
							path = ImageLoader.getInstance().getDiscCache().get(Api.IMAGE_ADDRESS+item.photo).getPath();
						} catch (Exception e) {
							e.printStackTrace();
						}
						Log.e("++++type++++", String.valueOf(path));
						System.out.println(path);
					}
				}

			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		// Create and update replies are handled alike: a toast and finish on success, otherwise
		// the server message.
		case "biz/product/create":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				Toast.makeText(getApplicationContext(), getString(R.string.Title_上传成功), Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/product/update":
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				Toast.makeText(getApplicationContext(), getString(R.string.Title_上传成功), Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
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
		Utils.tipDialog(this, getString(R.string.Title_网络异常));
	}

	/**
	 * Loads the file at roughly w by h. The first decode reads only the bounds. inSampleSize is
	 * the larger side ratio, truncated. Images that already fit get 0, which BitmapFactory treats
	 * as 1. Example: 1120x840 into 280x280 gives ratios 4.0 and 3.0, so the sample size is 4 and
	 * the decode is 280x210. createScaledBitmap then stretches that to exactly 280x280, so the
	 * aspect ratio is not kept. Returns null when the file cannot be decoded.
	 */
	public Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(path, opts);
		int width = opts.outWidth;
		int height = opts.outHeight;
		float scaleWidth = 0.f, scaleHeight = 0.f;
		if (width > w || height > h) {
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		float scale = Math.max(scaleWidth, scaleHeight);
		opts.inSampleSize = (int) scale;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
		Bitmap bitmap = weak.get();
		Bitmap bp = bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
		return bp;
	}
}
