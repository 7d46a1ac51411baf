/*
 * Shows the shop's business-licence number and photo and submits them for review. The first UI
 * state comes from Global.verify_yyzz and Global.yz_number: the form is locked while a review is
 * pending or has passed and unlocked otherwise. A biz/verify request then fills in the stored
 * number and photo. The image button opens a single-image picker whose result is kept in path. The
 * submit button sends the trimmed number and a 280x280 copy of that image to biz/verify/yyzz, and
 * sends nothing if no image was picked. Replies come back through onSuccesOperation, keyed by the
 * API path string.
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

public class BusinessLicenceActivity extends BaseActivity implements View.OnClickListener {
    private ImageView title_back;
    private TextView title_name;
    private EditText number;
    private ImageView imageBtn;
    private Button button;
    private TextView mStatus;
    private ImageView imageSet;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_licence);
        init();
    }

    private void init(){
        title_name=(TextView)findViewById(R.id.title_name);
        title_name.setText(getResources().getString(R.string.Title_营业执照));
        title_back=(ImageView)findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        number=(EditText)findViewById(R.id.number);
        imageSet = (ImageView)findViewById(R.id.imageSet);
        imageBtn=(ImageView)findViewById(R.id.imageBtn);
        imageBtn.setOnClickListener(this);
        button=(Button)findViewById(R.id.button);
        button.setOnClickListener(this);
        mStatus=(TextView)findViewById(R.id.tv_status);
        // "0" with a number means pending and "1" means passed; both lock the input and hide the
        // button. "2" shows the button with the failure text and unlocks the input. Null, or both
        // strings empty, shows the plain form. Any other non-empty value leaves the layout's own
        // settings in place.
        if(Global.verify_yyzz != null) {
            if(Global.verify_yyzz.length() > 0 || Global.yz_number.length() > 0){
                if(Global.verify_yyzz.equals("0") && Global.yz_number.length() > 0){
                    button.setVisibility(View.GONE);
                    mStatus.setVisibility(View.VISIBLE);
                    mStatus.setText(getResources().getString(R.string.Title_待审核));
                    number.setEnabled(false);
                    imageBtn.setClickable(false);
                }else if(Global.verify_yyzz.equals("1")){
                    button.setVisibility(View.GONE);
                    mStatus.setVisibility(View.VISIBLE);
                    mStatus.setText(getResources().getString(R.string.Title_审核通过));
                    number.setEnabled(false);
                    imageBtn.setClickable(false);
                }else if(Global.verify_yyzz.equals("2")){
                    button.setVisibility(View.VISIBLE);
                    button.setText(getResources().getString(R.string.Title_审核失败));
                    mStatus.setVisibility(View.GONE);
                    number.setEnabled(true);
                    imageBtn.setClickable(true);
                }
            }else{
                button.setVisibility(View.VISIBLE);
                mStatus.setVisibility(View.GONE);
                number.setEnabled(true);
                imageBtn.setClickable(true);
            }
        }else{
            button.setVisibility(View.VISIBLE);
            mStatus.setVisibility(View.GONE);
            number.setEnabled(true);
            imageBtn.setClickable(true);
        }
        // Runs after the state is set, so the number and photo returned by the server overwrite
        // the fields in every state.
        request("biz/verify");

    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.title_back:
                finish();
                break;
            case R.id.imageBtn:
                // Request code 1 matches the check in onActivityResult. Single mode with a count
                // of 1 means one path comes back.
                Intent intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, 1);
                startActivityForResult(intent, 1);
                break;
            case R.id.button:
                // The number is sent even when it is empty; only a missing image stops the request
                // in request(api, yz_number).
                String yz_number = number.getText().toString().trim();
                request("biz/verify/yyzz",yz_number);
                break;
        }
    }
    private String path;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // The paths are joined with no separator, so the result is a usable path only
                // while a single image is returned, which single mode gives.
                mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                StringBuilder sb = new StringBuilder();
                for (String p : mSelectPath) {
                    sb.append(p);
                }
                path = sb.toString();
                // The preview is decoded at 280x300, while the upload in request uses 280x280.
                Bitmap bitmap = convertToBitmap(path,280,300);
                imageBtn.setImageBitmap(bitmap);
            }
        }
    }
    /**从Intent中获取图片路径的结果集 */
    private ArrayList<String> mSelectPath;

    /**
     * Shows the loading HUD first. It is dismissed by onSuccesOperation for this path, by
     * onFailureOperation, or right here when no image was picked. The number is sent as a JSON
     * string under "data", for example {"yz_number":"12345"}.
     */
    private void request(String api,String yz_number){
        RequestParams params = new RequestParams(this);
        ProgressHUD.showLoadingMessage(getContext(), getResources().getString(R.string.Title_请稍等), false);
        JSONObject obj = new JSONObject();
        try {
            obj.put("yz_number",yz_number);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data",data);
        if(!Utils.isEmpty(path)) {
            Bitmap  bitmap = convertToBitmap(path,280,280);
            // A copy of the resized bitmap is uploaded; the picked file is left as it is.
            params.put("yz_photo",Utils.saveBitmapCopy(this,bitmap,path));

            HttpUtil.post(api, params, this);
        }else{
            ProgressHUD.dismiss();
            Utils.tipDialog(this,getResources().getString(R.string.Title_请选择图片));
        }
    }
    /**
     * Adds no fields of its own and shows no HUD; the reply fills the form in onSuccesOperation.
     */
    private void request(String api){
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        // The switch keys on the api string passed to HttpUtil.post, so a new request path needs
        // its own case. Any message other than "success" is shown to the user as it is.
        switch (url) {
            case "biz/verify/yyzz":
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.Title_成功),Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Utils.tipDialog(this,apiResponse.message);
                }
                break;
            case "biz/verify":
                if (apiResponse.message.equals("success")) {
                    // The photo field holds a path relative to Api.IMAGE_ADDRESS.
                    number.setText(apiResponse.data.yz_number);
                    ImageLoaders.setsendimg(Api.IMAGE_ADDRESS+apiResponse.data.yz_photo,imageBtn);
                }else{
                    Utils.tipDialog(this,apiResponse.message);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url) {
        // Used for both request paths, including biz/verify, which shows no HUD.
        ProgressHUD.dismiss();
        Utils.tipDialog(this, getResources().getString(R.string.Title_网络异常));
    }

    /**
     * 转换图片 控制大小
     *
     * @param path 原图的路径
     * @param wpx 宽度
     * @param hpx 高度
     * @return 缩放到指定宽高的图片
     */
    public Bitmap convertToBitmap(String path, int wpx, int hpx) {
        // The first decode, with inJustDecodeBounds, only reads the size into outWidth and
        // outHeight and allocates no pixels.
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, opts);
        int photoWidth = opts.outWidth;
        int photoHeight = opts.outHeight;
        float imgWidthtemp = 0, imgHeighttemp = 0; //缩放比例
        // Both ratios stay 0 when the photo fits inside both bounds. BitmapFactory treats an
        // inSampleSize below 1 as 1, so that case decodes at full size.
        if (photoWidth > wpx || photoHeight > hpx) { //按比例计算缩放比例
            imgWidthtemp = (float) photoWidth / (float) wpx;
            imgHeighttemp = (float) photoHeight / (float) hpx;
        }
        opts.inJustDecodeBounds = false;
        // 采样率 数字越大读出的图片占用的heap越小
        float tempsize = Math.max(imgWidthtemp, imgHeighttemp); //获取最大缩放比例
        // The cast truncates. A 1120x900 photo with bounds 280x300 gives ratios 4.0 and 3.0 and a
        // sample size of 4, so it decodes at 280x225 and is later stretched to 280x300. A 500x200
        // photo gives 1.79 and 0.67, truncated to 1, so it decodes at full size.
        opts.inSampleSize = (int)tempsize;
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
        // The result is exactly wpx x hpx, so the aspect ratio is not preserved, or null when the
        // file cannot be decoded.
        Bitmap bitmap = weak.get();
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, wpx, hpx, true);//根据比例得到合适尺寸的图片
    }
}
