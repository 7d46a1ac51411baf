/*
 * An identity-verification form: it shows the current review state, loads the saved details and
 * lets the user submit a name, a number and two photos. init locks or unlocks the form from
 * Global.verify_dianzhu and Global.id_number, then posts "biz/verify" to refill the fields and
 * images. The two image buttons open a single-image picker with request codes 1 and 2, and
 * onActivityResult stores the chosen path in path1 or path2 and shows a preview. The submit button
 * posts "biz/verify/dianzhu", and onSuccesOperation tells the two replies apart by their url.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.ImageLoaders;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthenticationActivity extends BaseActivity implements
		View.OnClickListener {
	private Button button;
	private ImageView imageSet1, imageSet2, imageBtn1, imageBtn2;
	private EditText nameEdt, numberEdt;
	/**
	 * path1 belongs to the ID photo slot and path2 to the shop photo slot. Each stays null until
	 * an image is picked, and a submit needs both.
	 */
	private String path1, path2;
	private ImageView title_back;
	private TextView title_name, mStatus;
	/**
	 * Holds only the latest picker result; each pick overwrites it.
	 */
	private ArrayList<String> mSelectPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_authentication);
		init();
	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(getResources().getString(R.string.Title_身份认证));
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		imageSet1 = (ImageView) findViewById(R.id.imageset1);
		imageSet2 = (ImageView) findViewById(R.id.imageset2);
		imageBtn1 = (ImageView) findViewById(R.id.imagebtn1);
		imageBtn1.setOnClickListener(this);
		imageBtn2 = (ImageView) findViewById(R.id.imagebtn2);
		imageBtn2.setOnClickListener(this);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		nameEdt = (EditText) findViewById(R.id.name);
		numberEdt = (EditText) findViewById(R.id.number);
		mStatus = (TextView) findViewById(R.id.tv_status);
		//待审核："0"
		//无法审核:"2"
		//完成审核:"1"
		if (Global.verify_dianzhu != null) {
			// Only two cases lock the form: status "0" with a non-empty id_number, and status "1".
			// Status "2" unlocks the form and relabels the button. Other combinations, such as "0"
			// with an empty id_number, match no branch and keep the views as the layout defines
			// them.
			if (Global.verify_dianzhu.length() > 0 || Global.id_number.length() > 0) {  //审核状态
				if (Global.verify_dianzhu.equals("0") && Global.id_number.length() > 0) {
					button.setVisibility(View.GONE);
					mStatus.setVisibility(View.VISIBLE);
					mStatus.setText(getResources().getString(R.string.Title_待审核));
					imageBtn1.setClickable(false);
					imageBtn2.setClickable(false);
					nameEdt.setEnabled(false);
					numberEdt.setEnabled(false);

				} else if (Global.verify_dianzhu.equals("1")) {
					button.setVisibility(View.GONE);
					mStatus.setVisibility(View.VISIBLE);
					mStatus.setText(getResources().getString(R.string.Title_审核通过));
					imageBtn1.setClickable(false);
					imageBtn2.setClickable(false);
					nameEdt.setEnabled(false);
					numberEdt.setEnabled(false);
				} else if (Global.verify_dianzhu.equals("2")) {
					button.setVisibility(View.VISIBLE);
					button.setText(getResources().getString(R.string.Title_审核失败));
					mStatus.setVisibility(View.GONE);
					imageBtn1.setClickable(true);
					imageBtn2.setClickable(true);
					nameEdt.setEnabled(true);
					numberEdt.setEnabled(true);
				}
			} else {
				button.setVisibility(View.VISIBLE);
				mStatus.setVisibility(View.GONE);
				imageBtn1.setClickable(true);
				imageBtn2.setClickable(true);
				nameEdt.setEnabled(true);
				numberEdt.setEnabled(true);
			}
		} else {
			button.setVisibility(View.VISIBLE);
			mStatus.setVisibility(View.GONE);
			imageBtn1.setClickable(true);
			imageBtn2.setClickable(true);
			nameEdt.setEnabled(true);
			numberEdt.setEnabled(true);
		}


		// Posted whatever the status, so even an editable form is refilled with the server's saved
		// values.
		request("biz/verify");
	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.imagebtn1:
				intent = new Intent(getApplicationContext(),
						MultiImageSelectorActivity.class);
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA,
						true);
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT,
						1);
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
						MultiImageSelectorActivity.MODE_SINGLE);
				intent.putExtra(
						MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST,
						1);
				// Request code 1 marks the ID photo slot and 2 marks the shop photo slot;
				// onActivityResult uses these codes to decide which path and preview to set.
				startActivityForResult(intent, 1);
				break;
			case R.id.imagebtn2:
				intent = new Intent(getApplicationContext(),
						MultiImageSelectorActivity.class);
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA,
						true);
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT,
						1);
				intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE,
						MultiImageSelectorActivity.MODE_SINGLE);
				intent.putExtra(
						MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST,
						1);
				startActivityForResult(intent, 2);
				break;
			// Name and number are not checked for emptiness; request only checks that both photos
			// are present.
			case R.id.button:
				String name = nameEdt.getText().toString().trim();
				String number = numberEdt.getText().toString().trim();
				request("biz/verify/dianzhu", name, number);
				break;
		}

	}

	private void request(String api) {
		RequestParams params = new RequestParams(this);

		HttpUtil.post(api, params, this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick fails the RESULT_OK check and leaves the earlier path and preview in
		// place.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			// Get the result list of select image paths
			mSelectPath = data
					.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			StringBuilder sb = new StringBuilder();
			for (String p : mSelectPath) {
				sb.append(p);
			}
			// In single mode with a count of 1 the list holds one path, so the joined string is
			// that path.
			path1 = sb.toString();
			// The preview is decoded at 280x300, while the uploaded copy is made at 280x280.
			Bitmap bitmap = convertToBitmap(path1, 280, 300);
			imageBtn1.setImageBitmap(bitmap);
		}
		if (requestCode == 2 && resultCode == RESULT_OK) {
			// Get the result list of select image paths
			mSelectPath = data
					.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
			StringBuilder sb = new StringBuilder();
			for (String p : mSelectPath) {
				sb.append(p);
			}
			path2 = sb.toString();
			Bitmap bitmap = convertToBitmap(path2, 280, 300);
			imageBtn2.setImageBitmap(bitmap);
		}
	}

	/**
	 * Wraps id_name and id_number in a JSON string sent as the "data" field and attaches 280x280
	 * copies of both photos. It posts only when path1 and path2 are both non-empty; otherwise it
	 * shows a toast and sends nothing. The progress HUD is shown only on the posting path.
	 */
	private void request(String api, String id_name, String id_number) {
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("id_name", id_name);
			obj.put("id_number", id_number);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		if (path1 != null && path1.length() > 0) {
			File file = Utils.saveBitmapCopy(this, convertToBitmap(path1, 280, 280), path1);
			params.put("id_photo", file);
			if (path2 != null && path2.length() > 0) {
				File file2 = Utils.saveBitmapCopy(this, convertToBitmap(path2, 280, 280), path2);
				params.put("shop_photo", file2);
				ProgressHUD.showLoadingMessage(this, getResources()
						.getString(R.string.Title_请稍等), false);
				HttpUtil.post(api, params, this);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.Title_请上传图片),
						Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this,
					getResources().getString(R.string.Title_请上传图片),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		// The cases match the api strings given to HttpUtil.post, so each reply is handled by the
		// code that sent its request.
		switch (url) {
			case "biz/verify/dianzhu":
				// Only the submit path shows a HUD, so only this case dismisses it.
				ProgressHUD.dismiss();
				if (apiResponse.message.equals("success")) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(R.string.Title_上传成功),
							Toast.LENGTH_SHORT).show();
					// On success the activity closes without updating Global.verify_dianzhu.
					finish();
				} else {
					Utils.tipDialog(this, apiResponse.message);
				}

				break;
			case "biz/verify":
				if (apiResponse.message.equals("success")) {
					nameEdt.setText(apiResponse.data.id_name);
					numberEdt.setText(apiResponse.data.id_number);
					// The image URLs are built by prefixing Api.IMAGE_ADDRESS to the stored photo
					// names.
					ImageLoaders.setsendimg(
							Api.IMAGE_ADDRESS + apiResponse.data.id_photo,
							imageBtn1);
					ImageLoaders.setsendimg(
							Api.IMAGE_ADDRESS + apiResponse.data.shop_photo,
							imageBtn2);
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
		// Dismissed for every url, including "biz/verify", which shows no HUD.
		ProgressHUD.dismiss();
		Utils.tipDialog(this,
				getResources().getString(R.string.Title_网络异常));
	}

	/**
	 * Two-pass decode that returns a bitmap of exactly w x h, stretched, so the aspect ratio is
	 * not kept. For a 1120x900 file and 280x300, the ratios are 4.0 and 3.0. The larger, 4,
	 * becomes inSampleSize, the decode gives 280x225, and that is stretched to 280x300. Returns null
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
		// If the image fits within both bounds, both scales stay 0, so inSampleSize becomes 0,
		// which BitmapFactory treats as 1.
		if (width > w || height > h) {
			// 缩放
			scaleWidth = ((float) width) / w;
			scaleHeight = ((float) height) / h;
		}
		opts.inJustDecodeBounds = false;
		float scale = Math.max(scaleWidth, scaleHeight);
		// The cast truncates. For example, 600x450 against 280x300 gives 2.14 and 1.5; the larger,
		// 2.14, becomes 2, so the decode is about 300x225.
		opts.inSampleSize = (int) scale;
		WeakReference<Bitmap> weak = new WeakReference<Bitmap>(
				BitmapFactory.decodeFile(path, opts));
		Bitmap bitmap = weak.get();
		// decodeFile returns null when the path cannot be decoded, and that null is passed back to
		// the caller.
		return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
	}
}
