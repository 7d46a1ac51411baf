/*
 * Lets a merchant create a product or edit an existing one, chosen by the "type" extra, where
 * "edt" means edit. On start it requests the category list. Its reply fills the category dropdown
 * and, in edit mode, fills the form from the serialized "item" extra and points path at the cached
 * copy of the current photo. The photo picker sets path to a new image and shows a 280x280
 * preview. Submitting maps the chosen category title to its id and posts the form as a JSON "data"
 * field plus a "photo" file, but only once path is set; a "success" reply closes the screen.
 */
package com.renvoria.waimai.biz.activity;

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
import com.renvoria.waimai.biz.R;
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

/**
 * Description:添加新商品
 */

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener{

    private ImageView title_back;
    public static final int PHOTOZOOM = 0; // 相册/拍照
    private TextView title_name;
    private EditText mNameEdt;//名称
    private EditText mPriceEdt;//两人价
    private EditText mValueEdt;//套餐价值
    private EditText mIntroEdt;//商品说明
    private EditText mNumberEdt;//启用人头数
    private EditText mEndnumEdt;//低于次数自动下架
    private LinearLayout numberlayout;//人头数布局
    private ImageView imageset;
    private DropEditTextTwo spiner;//选择商品分类
    private DropAdapter adapter;
    private EditText mSortEdt;//自定义排序
    private ToggleButton mTogBtn;//是否启用人头数
    private Button button;//提交按钮
    /**
     * Local file of the product photo: either the picked image or, in edit mode, the disc-cache
     * file of the current photo. Both submit requests refuse to send while Utils.isEmpty reports
     * it empty.
     */
    private  String path;
    /**
     * Set only in edit mode, from the item extra; the create request never sends it.
     */
    String product_id;
    private ImageView imagebtn;
    private ArrayList<String> mSelectPath;
    ImageLoader imageLoader;
    /**
     * Request code that ties the picker result in onActivityResult to the launch in onClick.
     */
    private static final int REQUEST_IMAGE = 2;

    /**
     * Categories from the biz/cate/items reply. It is null until that reply arrives, which is why
     * the submit lookup checks for null.
     */
    List<Data> list;
    /**
     * Titles fed to the dropdown, in the same order as list. It is appended to and never cleared,
     * so it relies on init requesting the list only once.
     */
    List<String> cate=new ArrayList<String>();
    int sale_type;//是否启用人头数,1=启用，0=禁用
    /**
     * Screen mode read from the intent extras: "edt" selects editing and the update endpoint, and
     * any other value creates a new product.
     */
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_etail);
        // The extras must carry "type", because it is compared later in onClick and in the
        // category reply.
        type= getIntent().getExtras().getString("type");
        init();
    }

    private void init() {
         title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.添加商品);
        title_back = (ImageView)findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        numberlayout = (LinearLayout)findViewById(R.id.numberlayout);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);

        //选择图片
        imageset = (ImageView)findViewById(R.id.imageset);
        imagebtn = (ImageView)findViewById(R.id.imagebtn);
        imagebtn.setOnClickListener(this);

        //商品分类选择
        adapter = new DropAdapter(this);
        spiner = (DropEditTextTwo)findViewById(R.id.spiner);
        spiner.setAdapter(adapter);

        mNameEdt = (EditText)findViewById(R.id.nameEdt);//商品名称
        mPriceEdt = (EditText) findViewById(R.id.priceEdt);//现价
        mValueEdt = (EditText) findViewById(R.id.valueEdt);//原价
        mNumberEdt = (EditText)findViewById(R.id.numberEdt);//是否启用人头数，填写人头数，选填
        mEndnumEdt = (EditText)findViewById(R.id.endnumEdt);//是否禁用人头数，填写剩余商品数，选填
        mIntroEdt = (EditText)findViewById(R.id.introEdt);//商品描述
        mSortEdt = (EditText)findViewById(R.id.sortEdt);//自定义排序
        mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);//是否启用人头数

                // 添加点击事件
        mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // sale_type changes only here; if the toggle never changes, its default of 0 is
                // sent.
                if (isChecked) {
                    numberlayout.setVisibility(View.VISIBLE);
                    sale_type=1;
                } else {
                    numberlayout.setVisibility(View.GONE);
                    sale_type=0;
                }
            }
        });

        // Requests page 1 of the categories. The reply fills the dropdown and, in edit mode, the
        // form, so the edit fields stay empty until it arrives.
        request(1, "biz/cate/items"); //分类选择
        imageLoader = ImageLoader.getInstance();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.button:
                // Every field is sent as trimmed text, and empty optional fields go out as empty
                // strings rather than being omitted.
                String title = mNameEdt.getText().toString().trim();
                String price = mPriceEdt.getText().toString().trim();
                String package_price = mValueEdt.getText().toString().trim();
                String sale_sku = mNumberEdt.getText().toString().trim();
                String sale_count = mEndnumEdt.getText().toString().trim();
                String intro = mIntroEdt.getText().toString().trim();
                String shopcate = spiner.getText().toString().trim();
                String orderby = mSortEdt.getText().toString().trim();
                int cate_id=0;
                // Maps the shown category title back to its id. If no title matches, or the category
                // list has not arrived, cate_id stays 0. If titles repeat, the last match wins.
                for (int i= 0;list != null && i<list.size();i++){//循环对比选择商品分类
                    if (shopcate.equals(list.get(i).title)){
                        cate_id=list.get(i).cate_id;
                    }
                }

                // Edit mode sends product_id to biz/product/update; otherwise biz/product/create
                // gets the same fields without it.
                if (type.equals("edt")){
                    request("biz/product/update", product_id, title, cate_id, price, package_price, sale_type, sale_sku, sale_count, intro, orderby);
                }else {
                    request("biz/product/create", title, cate_id, price,
                            package_price, sale_type, sale_sku, sale_count,
                            intro, orderby);
                }
                break;

            case R.id.imagebtn://选择图片按钮
                Intent intent = new Intent(GoodsDetailActivity.this, MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);//是否显示相机按钮
                // With a limit of one and single mode, the result list read in onActivityResult
                // holds one path.
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);//最大可选数
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);//单选
                intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, 1);
                startActivityForResult(intent, REQUEST_IMAGE);
                break;
        }
    }

    //选择图片返回结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_IMAGE){
            if(resultCode == RESULT_OK){
                mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                StringBuilder sb = new StringBuilder();
                // Paths are joined with nothing between them, so the result is a usable path only
                // for the single selection requested in onClick.
                for(String p: mSelectPath){
                    sb.append(p);
                }
                path = sb.toString();//图片路径
                // The preview is a 280x280 decode. path keeps pointing at the full file, which the
                // submit request decodes and rescales again.
                Bitmap bitmap = convertToBitmap(path, 280, 280);
                imagebtn.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Posts {"page": page} as the "data" field without showing the loading HUD; the reply comes
     * back through onSuccesOperation, keyed by url.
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
     * Builds the create payload, with text fields as strings and cate_id and sale_type as numbers.
     * Without a photo path nothing is posted: the user sees the choose-image tip instead, and the
     * entered values stay in the form.
     */
    private void request(String url, String title, int cate_id, String price,
                         String package_price, int sale_type, String sale_sku, String sale_count, String intro, String orderby) {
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


        // The HUD shown in this branch is dismissed in onSuccesOperation or onFailureOperation.
        if (!Utils.isEmpty(path)) {
            // A 280x280 copy is attached as "photo"; the file at path is left as it is.
            params.put("photo", Utils.saveBitmapCopy(this, convertToBitmap(path, 280, 280), path));
            String data = obj.toString();
            params.put("data", data);
            ProgressHUD.showLoadingMessage(getContext(), getString(R.string.Title_请稍等), false);
            HttpUtil.post(url, params, this);
        } else {
            Utils.tipDialog(this, getString(R.string.选择图片));
        }
    }

    /**
     * Works like the create variant, with product_id put first into the JSON. The photo is
     * attached on every update, so editing needs path even when the picture is unchanged.
     */
    private void request(String url, String product_id, String title, int cate_id, String price,
                         String package_price, int sale_type, String sale_sku, String sale_count, String intro, String orderby) {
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
            File photo = Utils.saveBitmapCopy(this, convertToBitmap(path, 280, 280), path);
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

    /**
     * Handles every post made here, dispatched on the url string, which must match the one passed
     * to HttpUtil.post exactly. Only a message of "success" counts as success; any other message
     * is shown in a dialog.
     */
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url){
            case "biz/cate/items"://商品分类列表
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")){
                    list = apiResponse.data.items;
                    for (int i = 0; i<list.size();i++){
                        cate.add(list.get(i).title);
                    }
                    adapter.setDatas(cate);

                    // Filling the form waits for the categories so that the dropdown title can be
                    // found from item.cate_id.
                    if(type.equals("edt")){
                        Data item=(Data)getIntent().getSerializableExtra("item");
                        mNameEdt.setText(item.title);
                        mPriceEdt.setText(item.price);
                        mValueEdt.setText(item.package_price);
                        mIntroEdt.setText(item.intro);
                        mSortEdt.setText(item.orderby);
                        product_id=item.product_id;
                        int cate_id= item.cate_id;
                        // Sets the dropdown text to the title whose cate_id equals the item's. If
                        // none matches, the text stays unset and submitting sends cate_id 0.
                        for (int i= 0;i<list.size();i++){
                            if (cate_id==list.get(i).cate_id){
                                cate_id=list.get(i).cate_id;
                                spiner.setText(list.get(i).title);
                            }
                            // sale_type arrives as a string here. "1" checks the toggle; if it was
                            // not already checked, that fires the listener, which shows
                            // numberlayout and sets sale_type to 1.
                            if (item.sale_type.equals("1")){
                                mTogBtn.setChecked(true);
                                mNumberEdt.setText(item.sale_sku);//启用人头数
                                mEndnumEdt.setText(item.sale_count);//低于人头数自动下架
                            }

                            ImageLoaders.setsendimg(Api.IMAGE_ADDRESS+item.photo,imageset);
                            try {
                                // Points path at the disc-cache file for the photo URL so that an
                                // update can resend it. If the lookup throws, path keeps its
                                // earlier value, and submitting asks for an image until one is
                                // picked.
                                path= imageLoader.getInstance().getDiscCache().get(Api.IMAGE_ADDRESS+item.photo).getPath();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            Log.e("++++type++++",String.valueOf(path));
                            System.out.println(path);
                        }
                    }

                }else {
                    Utils.tipDialog(this,apiResponse.message);
                }
                break;
            case "biz/product/create"://添加商品
                ProgressHUD.dismiss();
                if(apiResponse.message.equals("success")){
                    // The screen finishes only on success; after an error message the form stays
                    // open for another try.
                    Toast.makeText(getApplicationContext(), getString(R.string.Title_上传成功), Toast.LENGTH_SHORT).show();
                    finish();
                }else{
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            case "biz/product/update"://修改商品信息完成
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")){
                    Toast.makeText(getApplicationContext(), getString(R.string.Title_上传成功), Toast.LENGTH_SHORT).show();
                    finish();
                }else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url) {
        ProgressHUD.dismiss();
        Utils.tipDialog(this, getString(R.string.Title_网络异常));
    }

    /**
     * Decodes the file at path to a w x h bitmap in two passes. The first pass reads only the
     * size; the second decodes with a sample size taken from the larger of the width and height
     * ratios.
     */
    public Bitmap convertToBitmap(String path, int w, int h) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // 设置为ture只获取图片大小
        BitmapFactory.decodeFile(path, opts);
        int width = opts.outWidth;
        int height = opts.outHeight;
        // Both ratios stay 0 when the image already fits, which gives an inSampleSize of 0;
        // BitmapFactory treats that as 1, meaning full size.
        float scaleWidth = 0.f, scaleHeight = 0.f;
        if (width > w || height > h) {
            // 缩放
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        // Example: a 1120x840 image gives ratios 4.0 and 3.0, so scale is 4 and decoding yields
        // 280x210. The cast drops fractions, and the decoder rounds the value down to a power of
        // two, so a scale of 3.6 becomes 3 and then 2.
        opts.inSampleSize = (int)scale;
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
        // The result is stretched to exactly w x h, so aspect ratio is not kept: the 280x210 above
        // becomes 280x280. A file that cannot be decoded gives null.
        Bitmap bitmap = weak.get();
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

}
