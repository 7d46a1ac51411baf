/*
 * Lets a shop owner submit identity verification: a name, an ID number and two photos, posted
 * together to "biz/verify/dianzhu". On open, init sets the form's state from the cached
 * Global.verify_dianzhu and Global.id_number, and locks it while a review is pending or approved.
 * It then asks "biz/verify" for the saved record. Each image button opens a single-image picker
 * under its own request code, and onActivityResult stores the chosen path in path1 or path2 and
 * shows a preview. Replies come back through onSuccesOperation keyed by URL, and the progress
 * overlay shown for a submit is closed there or in onFailureOperation.
 */
package com.brivevel.waimai.biz.activity;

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
import com.brivevel.waimai.biz.R;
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

public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_name;
    private ImageView title_back;
    private ImageView imageSet1, imageBtn1;
    private ImageView imageSet2, imageBtn2;
    private Button button; //确认按钮
    private EditText nameEdt, numberEdt;
    private TextView mStatus;
    /**
     * 选择的图片
     */
    private ArrayList<String> mSelectPath;

    /**
     * 选择的图片路径
     */
    private String path1, path2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_authentication);
        init();
    }

    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(this.getResources().getString(R.string.Title_身份认证));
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
        // The outer test needs verify_dianzhu non-null and either value non-empty. Inside, "0"
        // counts as pending only when an ID number is cached. So "0" with an empty ID number, or
        // any value other than "0", "1" or "2", matches no branch and leaves the layout's default
        // visibility and enabled states.
        if (Global.verify_dianzhu != null && (Global.verify_dianzhu.length() > 0 || Global.id_number.length() > 0)) {

            if (Global.verify_dianzhu.equals("0") && Global.id_number.length() > 0) {
                button.setVisibility(View.GONE);
                mStatus.setVisibility(View.VISIBLE);
                mStatus.setText(this.getResources().getString(R.string.Title_待审核));
                // setClickable(false) has to come after the setOnClickListener calls in init,
                // because setting a click listener makes the view clickable again.
                imageBtn1.setClickable(false);
                imageBtn2.setClickable(false);
                nameEdt.setEnabled(false);
                numberEdt.setEnabled(false);

            } else if (Global.verify_dianzhu.equals("1")) {

                button.setVisibility(View.GONE);
                mStatus.setVisibility(View.VISIBLE);
                mStatus.setText(this.getResources().getString(R.string.Title_审核通过));
                imageBtn1.setClickable(false);
                imageBtn2.setClickable(false);
                nameEdt.setEnabled(false);
                numberEdt.setEnabled(false);
            } else if (Global.verify_dianzhu.equals("2")) {
                button.setVisibility(View.VISIBLE);
                button.setText(this.getResources().getString(R.string.Title_审核失败));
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
        // Sent in every state with no extra parameters; a successful reply fills the fields and
        // photos in onSuccesOperation, even on a locked form.
        request("biz/verify");
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            // Request code 1 routes the result to path1 and imageBtn1; imagebtn2 below uses 2 for
            // path2 and imageBtn2.
            case R.id.imagebtn1:
                intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                // whether show camera
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // max select image amount
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                // single select mode
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                // default selected list
                intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, 1);
                this.startActivityForResult(intent, 1);
                break;
            case R.id.imagebtn2:
                intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, 1);
                this.startActivityForResult(intent, 2);
                break;
            // Input is only trimmed here; the three-argument request checks that both photos were
            // picked before anything is sent.
            case R.id.button:
                String name = nameEdt.getText().toString().trim();
                String number = numberEdt.getText().toString().trim();
                request("biz/verify/dianzhu", name, number);
                break;
        }

    }

    /**
     * Posts with only the parameters that RequestParams builds from this activity; the reply
     * arrives in onSuccesOperation under the same api string.
     */
    private void request(String api) {
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Both checks are needed: a cancelled pick returns a result code other than RESULT_OK and
        // leaves path1 and its preview as they were.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            StringBuilder sb = new StringBuilder();

            // The picker is limited to one image, so the list holds a single path and the joined
            // string is that path.
            for (String p : mSelectPath) {
                sb.append(p);
            }
            path1 = sb.toString();
            // The preview is 280x300, while the copy uploaded on submit is made at 280x280.
            Bitmap bitmap = convertToBitmap(path1, 280, 300);
            imageBtn1.setImageBitmap(bitmap);
        }
        if (requestCode == 2 && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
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
     * http请求
     *
     * @param api
     * @param id_name
     * @param id_number
     */
    private void request(String api, String id_name, String id_number) {

        // The text fields travel as one JSON string under "data", and the photos as separate file
        // parameters "id_photo" and "shop_photo".
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj
                    .put("id_name", id_name);
            obj.put("id_number", id_number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        // Both photos are required. With path1 missing, or with path1 set but path2 missing, only
        // the same "please upload" toast appears and nothing is posted. The progress overlay is
        // shown only on the branch that posts, so the toast paths need no dismiss.
        if (path1 != null && path1.length() > 0) {
            // For each photo, a scaled copy is written to the cache folder and attached; the picked
            // file stays as it is.
            File file = Utils.saveBitmapCopy(this, convertToBitmap(path1, 280, 280), path1);
            params.put("id_photo", file);
            if (path2 != null && path2.length() > 0) {
                File file2 = Utils.saveBitmapCopy(this, convertToBitmap(path2, 280, 280), path2);
                params.put("shop_photo", file2);
                ProgressHUD.showLoadingMessage(this, this.getResources().getString(R.string.Title_请稍等), false);
                HttpUtil.post(api, params, this);
            } else {
                Toast.makeText(this, this.getResources().getString(R.string.Title_请上传图片), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, this.getResources().getString(R.string.Title_请上传图片), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {

        // Dispatch is by the exact api string passed to HttpUtil.post; any other URL is ignored.
        switch (url) {

            case "biz/verify/dianzhu":
                // Dismissed first so the overlay closes whether the server accepts or rejects the
                // submission.
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(),
                            this.getResources().getString(R.string.Title_上传成功), Toast.LENGTH_SHORT).show();
                    this.finish();
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            case "biz/verify":
                // Any message other than "success" is shown as-is in a dialog.
                if (apiResponse.message.equals("success")) {
                    nameEdt.setText(apiResponse.data.id_name);
                    numberEdt.setText(apiResponse.data.id_number);

                    // The reply's photo fields are appended to Api.IMAGE_ADDRESS and loaded into
                    // the image buttons, the same views where a newly picked image would show.
                    ImageLoaders.setsendimg(Api.IMAGE_ADDRESS
                            + apiResponse.data.id_photo, imageBtn1);
                    ImageLoaders.setsendimg(Api.IMAGE_ADDRESS
                            + apiResponse.data.shop_photo, imageBtn2);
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
        // Shared by both requests, so the same network-error dialog appears whether the initial
        // load or the submit failed.
        ProgressHUD.dismiss();
        Utils.tipDialog(this, this.getResources().getString(R.string.Title_网络异常));
    }

    /**
     * Decodes the file at path, subsampled, and then stretches it to exactly w x h without keeping
     * the aspect ratio. Example: 1120x900 into 280x300 gives ratios 4.0 and 3.0, so it decodes at
     * 1/4 as 280x225 and then stretches to 280x300. Returns null when the file cannot be decoded.
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置为true只获取图片大小
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 返回为空
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0.f, scaleHeight = 0.f;
        // Images already within w x h leave both ratios at 0, giving inSampleSize 0, which the
        // decoder treats as 1. For example, a 200x250 file is decoded at full size and then
        // enlarged to 280x300.
        if (width > w || height > h) {
            // 缩放
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        // The ratio is truncated, and the decoder further rounds down to a power of two. For
        // example, 840x600 into 280x300 gives ratios 3.0 and 2.0, so inSampleSize is 3; the file
        // is decoded at 1/2 as 420x300 and then shrunk to 280x300.
        opts.inSampleSize = (int) scale;
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
        Bitmap bitmap = weak.get();
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }
}
