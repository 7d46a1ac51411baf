/*
 * Lets a merchant submit a service licence number with one photo, and shows the state of an
 * earlier submission. init() picks the editable or read-only layout from the shared
 * Global.verify_cy and Global.cy_number values, then posts "biz/verify" to load the saved number
 * and photo. Picking an image through the selector stores its path. Submitting requires that path
 * and posts the number together with a resized copy of the image to "biz/verify/canyin". Both
 * replies arrive in onSuccesOperation, keyed by the URL string.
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
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class ServiceLicenseActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_name;
    private ImageView title_back;
    private Button button;
    private EditText number;
    private ImageView imageSet;
    private TextView mStatus;
    private ArrayList<String> mSelectPath;
    private ImageView imageBtn;
    /**
     * Concatenation of the selected paths, which in single-select mode is one file path; it stays
     * null until a picture is chosen, and request(api, cy_number) refuses to post without it.
     */
    private String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_license);

        init();
    }

    private void init() {

        title_name = (TextView)findViewById(R.id.title_name);
        title_name.setText("服务许可证");
        title_back = (ImageView)findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        number = (EditText)findViewById(R.id.number);
        imageSet = (ImageView)findViewById(R.id.imageSet);
        imageBtn = (ImageView)findViewById(R.id.imageBtn);
        imageBtn.setOnClickListener(this);
        button = (Button)findViewById(R.id.button);
        button.setOnClickListener(this);
        mStatus = (TextView)findViewById(R.id.tv_status);

        // A null verify_cy, or both values empty, means nothing has been submitted, so the form is
        // editable. "0" with a number means pending and locks the inputs. "1" means approved and
        // hides the button. "2" means rejected and reopens the form with a resubmit label. Any
        // other combination keeps the layout's defaults.
        if (Global.verify_cy == null || (Global.verify_cy.length() <= 0 && Global.cy_number.length()<= 0)) {

            button.setVisibility(View.VISIBLE);
            mStatus.setVisibility(View.GONE);
            number.setEnabled(true);
            imageBtn.setClickable(true);

        }else {
            if (Global.verify_cy.equals("0") && Global.cy_number.length()>0) {
                button.setVisibility(View.GONE);
                mStatus.setVisibility(View.VISIBLE);
                mStatus.setText("待审核, 请耐心等待...");
                number.setEnabled(false);
                imageBtn.setClickable(false);
            }else if (Global.verify_cy.equals("1")) {
                button.setVisibility(View.GONE);
                mStatus.setVisibility(View.VISIBLE);
                mStatus.setText("审核通过");
            }else if (Global.verify_cy.equals("2")) {
                button.setVisibility(View.VISIBLE);
                button.setText("审核失败,重新提交");
                mStatus.setVisibility(View.GONE);
                number.setEnabled(true);
                imageBtn.setClickable(true);
            }
        }

        // Runs in every state, so the saved number and photo replace the fields once the reply
        // arrives.
        request("biz/verify");
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button:

                String cy_number = number.getText().toString().trim();
                request("biz/verify/canyin", cy_number);
                break;

            case R.id.imageBtn:

                Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);

                // 是否显示调用相机拍照
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // 最大图片选择数量
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                // 设置模式: 单选
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                // 默认选择
                intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, 1);

                // Request code 1 is what onActivityResult checks before it reads the selection.
                startActivityForResult(intent, 1);
                break;

            case R.id.title_back:

                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);

            StringBuilder sb = new StringBuilder();
            // for循环获取路径并用StringBuilder拼装成字符串
            for (String p : mSelectPath) {
                sb.append(p);
            }
            path = sb.toString();

            // The preview is decoded at 280x300, while the upload uses a separate 280x280 copy.
            Bitmap bitmap = convertToBitmap(path, 280, 300);

            imageBtn.setImageBitmap(bitmap);
        }
    }

    /**
     * Shows the upload message first, then posts only when a picture path exists. With no picture
     * it prompts the user and dismisses the message itself, because no callback will run. The
     * number is not checked here, so an empty field is sent as an empty string.
     */
    private void request(String api, String cy_number) {

        ProgressHUD.showLoadingMessage(ServiceLicenseActivity.this, "正在上传图片...", false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("cy_number", cy_number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);

        if (!Utils.isEmpty(path)) {
            // A 280x280 copy is attached; the picked file is left as it is.
            params.put("cy_photo", Utils.saveBitmapCopy(this, convertToBitmap(path, 280, 280), path));
            HttpUtil.post(api, params, this);
        } else {

            Utils.tipDialog(this, "请选择图片");
            ProgressHUD.dismiss();
        }

    }

    /**
     * Posts with no body; used for the status lookup in init().
     */
    private void request(String api) {
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {

        switch (url) {
            case "biz/verify/canyin":
                // Only the submit request showed the loading message, so only this branch
                // dismisses it on success.
                ProgressHUD.dismiss();

                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(), "成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            case "biz/verify":

                if (apiResponse.message.equals("success")) {
                    number.setText(apiResponse.data.cy_number);

                    ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.cy_photo, imageBtn);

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
        // Dismissing here also covers the status lookup, which never showed the message.
        ProgressHUD.dismiss();
        Utils.tipDialog(this, "网络可能异常,请检查网络");

    }

    /**
     * Reads only the bounds first, then decodes with inSampleSize set to the larger ratio
     * truncated to int, and finally stretches the result to exactly w by h without keeping the
     * aspect ratio. Example: a 1120x900 image with w 280 and h 300 gives ratios 4.0 and 3.0, so
     * the sample size is 4, the decode is 280x225, and the result is scaled to 280x300. An image
     * already within w by h keeps a sample size of 0 and is decoded at full size.
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // 设置为true只获取图片大小
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        float scaleWidth = 0.f, scaleHeight = 0.f;
        if (width > w || height > h) {
            scaleWidth = ((float)width) / w;
            scaleHeight = ((float)height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        opts.inSampleSize = (int)scale;
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
        Bitmap bitmap = weak.get();
        // Returns null when the file cannot be decoded, and setImageBitmap then shows nothing.
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

}
