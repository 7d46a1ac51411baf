/*
 * Shows the shop's business licence number and photo and lets the owner submit them for review.
 * When the screen opens, init sets which controls are editable from Global.verify_yyzz and
 * Global.yz_number, then posts "biz/verify" to fill in the stored number and photo. Tapping the
 * image opens MultiImageSelectorActivity for one picture, and onActivityResult keeps its path in
 * the path field and shows a preview. The submit button posts the number and a resized copy of
 * that picture to "biz/verify/yyzz". Both replies go to onSuccesOperation, which tells them apart
 * by URL.
 */
package com.renvoria.waimai.biz.activity;

import android.app.Activity;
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

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @功能:营业执照
 */
public class BusinessLicenceActivity extends BaseActivity implements View.OnClickListener {


    private TextView title_name;
    private ImageView title_back;
    private Button button;
    private ImageView imageBtn, imageSet;
    private EditText number;
    /**
     * File path of the picture picked in onActivityResult. While it is null or empty, submitting
     * shows a tip and sends nothing.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_licence);
        init();
    }

    private TextView mStatus;

    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(getResources().getString(R.string.Title_营业执照));
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);

        number = (EditText) findViewById(R.id.number);
        imageSet = (ImageView) findViewById(R.id.imageSet);
        imageBtn = (ImageView) findViewById(R.id.imageBtn);

        imageBtn.setOnClickListener(this);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        mStatus = (TextView) findViewById(R.id.tv_status);

        // Review states: a null status, or an empty status with an empty number, gives an editable
        // form with no status label. "0" with a number means pending and locks the form. "1" means
        // approved and locks the form. "2" means rejected, relabels the button and leaves the form
        // editable. Any other combination, such as "0" with an empty number, matches no branch and
        // keeps the layout's defaults.
        if (Global.verify_yyzz == null || (Global.verify_yyzz.length() <= 0 && Global.yz_number.length() <= 0)) {
            button.setVisibility(View.VISIBLE);
            mStatus.setVisibility(View.GONE);
            number.setEnabled(true);
            imageBtn.setClickable(true);
        } else if (Global.verify_yyzz.equals("0") && Global.yz_number.length() > 0) {
            button.setVisibility(View.GONE);
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setText(getResources().getString(R.string.Title_待审核));
            number.setEnabled(false);
            imageBtn.setClickable(false);
        } else if (Global.verify_yyzz.equals("1")) {
            button.setVisibility(View.GONE);
            mStatus.setVisibility(View.VISIBLE);
            mStatus.setText(getResources().getString(R.string.Title_审核通过));
            number.setEnabled(false);
            imageBtn.setClickable(false);
        } else if (Global.verify_yyzz.equals("2")) {
            button.setVisibility(View.VISIBLE);
            button.setText(getResources().getString(R.string.Title_审核失败));
            mStatus.setVisibility(View.GONE);
            number.setEnabled(true);
            imageBtn.setClickable(true);
        }

        // The fetch runs in every state, and a successful reply overwrites the number field and
        // the image.
        request("biz/verify");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.imageBtn:

                // The selector is set to single mode with one picture at most. Request code 1 must
                // match the check in onActivityResult.
                Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // max select image amount
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                // select mode
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                // default select images
                intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, 1);
                startActivityForResult(intent, 1);

                break;
            case R.id.button:
                String yz_number = number.getText().toString().trim();
                request("biz/verify/yyzz", yz_number);
                break;
            default:
                break;

        }
    }

    private ArrayList<String> mSelectPath;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When clicked pictures returned
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The returned paths are joined with no separator, so path is a usable file path
                // only when exactly one entry comes back, as single mode is set up to do.
                mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                }
                path = sb.toString();
                // The preview is stretched to exactly 280x300. The upload is later decoded again
                // from path at 280x280.
                Bitmap bitmap = convertToBitmap(path, 280, 300);
                imageBtn.setImageBitmap(bitmap);

            }
        }


    }


    /**
     * The loading HUD is shown before any checks, so every exit must dismiss it. The no-picture
     * branch dismisses it here, and after a post one of the callbacks dismisses it.
     */
    private void request(String api, String yz_number) {
        RequestParams params = new RequestParams(this);
        ProgressHUD.showLoadingMessage(getContext(), getResources().getString(R.string.Title_请稍等), false);
        JSONObject obj = new JSONObject();
        try {
            obj.put("yz_number", yz_number);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The server receives a single form field "data" holding JSON such as {"yz_number":"123"},
        // and the photo goes in the separate field "yz_photo".
        String data = obj.toString();
        params.put("data", data);
        // Only a missing picture stops the submit. An empty number is still sent.
        if (!Utils.isEmpty(path)) {
            Bitmap b = convertToBitmap(path, 280, 280);
            // The upload is a 280x280 copy; the picked file on disk is left as it is.
            params.put("yz_photo", Utils.saveBitmapCopy(this, b, path));
            HttpUtil.post(api, params, this);
        } else {
            ProgressHUD.dismiss();
            Utils.tipDialog(this, getResources().getString(R.string.Title_请选择图片));
        }
    }


    /**
     * Status fetch with no body and no loading HUD, used once from init.
     */
    private void request(String api) {
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }


    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // The URL is the api string passed to HttpUtil.post, so these case labels must match the
        // request calls exactly.
        switch (url) {
            case "biz/verify/yyzz":
                ProgressHUD.dismiss();
                // The server signals success by the message text "success". Any other message is
                // shown to the user as it is.
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.Title_成功), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            case "biz/verify":
                if (apiResponse.message.equals("success")) {
                    number.setText(apiResponse.data.yz_number);
                    // The stored photo is loaded from Api.IMAGE_ADDRESS plus the relative path in
                    // the reply. It does not set path, so a resubmit still needs a newly picked
                    // picture.
                    ImageLoaders.setsendimg(Api.IMAGE_ADDRESS + apiResponse.data.yz_photo, imageBtn);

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
        Utils.tipDialog(this, getResources().getString(R.string.Title_网络异常));

    }

    /**
     * Decodes the file and returns a bitmap of exactly w x h; aspect ratio is not kept. The first
     * pass reads only the bounds. The second pass subsamples. The last step stretches to the
     * target. Example: 1000x600 into 280x300 gives scales 3.57 and 2.0; the max 3.57 truncates to
     * inSampleSize 3, which the decoder rounds down to 2. That decodes 500x300, which is then
     * scaled to 280x300. Returns null when the file cannot be decoded.
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Structured, and only read the size, do not read the content into memory
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        // When the image already fits within w x h, both scales stay 0, so inSampleSize becomes 0,
        // and the decoder treats any value below 1 as 1 (full size).
        float scaleWidth = 0.f, scaleHeight = 0.f;
        if (width > w || height > h) {
            // Zoom ratio in accordance with the fixed size of the zoom
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        opts.inSampleSize = (int) scale;
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
        Bitmap bitmap = weak.get();
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }


}
