/*
 * Edits a shop's basic profile: name, category, address, phone, map coordinates and a logo, sent
 * together to "biz/shop/base". Loading is chained: "shop/cate" fills the category spinner from the
 * server's items, then "biz/info" fills the fields, the coordinates and the selected category.
 * MapActivity can replace the address; its result sets the address text and lat/lng. A
 * single-image picker sets the logo and keeps its path in path. The spinner listener turns the
 * chosen title into cate_id, which the submit sends along with lng and lat.
 */
package com.brivevel.waimai.biz.activity;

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
import com.brivevel.waimai.biz.R;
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
import com.renvoria.waimai.biz.activity.MapActivity;

public class BaseMateriaActivity extends BaseActivity implements View.OnClickListener {

    private TextView title_name;
    private ImageView title_back;
    private ImageView imageset, address_image;
    private Spinner spinner;
    private DropAdapter adapter;
    private ImageView imagebtn;//图片按钮
    private Button button; //确认按钮
    private EditText mTitleEdt, mAddrEdt, mPhoneEdt;
    /**
     * 选择图片的请求码
     */
    private static final int REQUEST_IMAGE = 2;

    /**
     * 选择的图片
     */
    private ArrayList<String> mSelectPath;

    /**
     * 选择的图片路径
     */
    private String path;

    private String shopcate;
    /**
     * Server category items holding both title and cate_id. cate holds just their titles in the
     * same order, and the spinner shows those.
     */
    List<Data> list;
    List<String> cate = new ArrayList<String>();
    /**
     * Loaded from "biz/info" and replaced by a map pick.
     */
    private double lng, lat; //经纬度
    /**
     * Stays 0 until a category is selected, or matched against the saved one in "biz/info".
     */
    int cate_id;
    String title, address, phone;      //店面名字 /地址 /电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_base_materia);
        init();
    }

    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(this.getResources().getString(R.string.Title_基本资料));
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        imagebtn = (ImageView) findViewById(R.id.imagebtn);
        imagebtn.setOnClickListener(this);
        imageset = (ImageView) findViewById(R.id.imageset);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);
        mTitleEdt = (EditText) findViewById(R.id.titleEdt);
        mAddrEdt = (EditText) findViewById(R.id.addrEdt);
        mPhoneEdt = (EditText) findViewById(R.id.phoneEdt);
        address_image = (ImageView) findViewById(R.id.address_image);
        address_image.setOnClickListener(this);
        spinner = (Spinner) this.findViewById(R.id.spinner);
        adapter = new DropAdapter(this);
        spinner.setAdapter(adapter);
        //添加事件Spinner事件监听
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes cate, and that title is then looked up in list to find its
                // id; with duplicate titles the last matching item's id wins.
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
        // "biz/info" is sent only after the categories arrive, so that its cate_name can be
        // matched against list.
        request("shop/cate");
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.title_back:
                this.finish();
                break;
            case R.id.button:
                title = mTitleEdt.getText().toString().trim();
                address = mAddrEdt.getText().toString().trim();
                phone = mPhoneEdt.getText().toString().trim();
                // The request also reads the current cate_id, lat and lng fields, whatever values
                // the last selection, load or map pick left in them.
                request("biz/shop/base", title, cate_id, address, phone);
                break;
            // The picked image is shown in imageset, not on imagebtn itself.
            case R.id.imagebtn:
                intent = new Intent(getApplicationContext(), MultiImageSelectorActivity.class);
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                // max select image amount
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, 1);
                // single select mode
                intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_SINGLE);
                // default selected list
                intent.putExtra(MultiImageSelectorActivity.EXTRA_DEFAULT_SELECTED_LIST, 1);
                this.startActivityForResult(intent, REQUEST_IMAGE);
                break;
            case R.id.address_image:
                intent.setClass(this, MapActivity.class);
                intent.putExtra("type", "Materia");
                // Request code 0 is not checked; onActivityResult recognises the map result by its
                // result code, 1.
                startActivityForResult(intent, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The switch is on resultCode. The map screen answers with 1, while the picker's RESULT_OK
        // is -1, so an image result never enters this case. A cancelled map screen returns
        // RESULT_CANCELED, 0, and also skips it.
        switch (resultCode) {
            case 1:
                PoiItem item = data.getExtras().getParcelable("item");
                this.mAddrEdt.setText(item.getSnippet());
                lat = item.getLatLonPoint().getLatitude();
                lng = item.getLatLonPoint().getLongitude();
                break;
        }

        // A cancelled pick keeps the earlier path and preview.
        if (requestCode == REQUEST_IMAGE && resultCode == RESULT_OK) {
            // 获取返回的图片列表
            mSelectPath = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
            StringBuilder sb = new StringBuilder();

            // Only one image can be picked, so the joined string is that single path.
            for (String p : mSelectPath) {
                sb.append(p);
            }
            path = sb.toString();
            Bitmap bitmap = convertToBitmap(path, 280, 300);
            imageset.setImageBitmap(bitmap);
        }
    }

    /**
     * http请求
     *
     * @param api
     */
    private void request(String api) {
        RequestParams params = new RequestParams(this);
        HttpUtil.post(api, params, this);
    }


    /**
     * http请求
     *
     * @param api
     * @param title   店面名字
     * @param address 店面地址
     * @param phone   电话
     */
    private void request(String api, String title, int cate_id, String address, String phone) {

        RequestParams params = new RequestParams(this);
        // With a logo attached, the overlay stays up until "biz/shop/base" replies; without one it
        // is dismissed right after posting.
        ProgressHUD.showLoadingMessage(this.getContext(), this.getResources().getString(R.string.Title_请稍等), false);
        JSONObject obj = new JSONObject();
        try {
            obj
                    .put("title", title);
            obj.put("cate_id", cate_id);
            obj.put("addr", address);
            obj.put("phone", phone);
            // Coordinates are 0.0 unless "biz/info" or a map pick has set them.
            obj.put("lng", lng);
            obj.put("lat", lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        // The logo is optional; without a picked image the same fields are posted with no "logo"
        // file.
        if (path != null && path.length() > 0) {
            // A 280x280 copy of the logo is attached; the picked file is left as it is.
            File file = Utils.saveBitmapCopy(this, convertToBitmap(path, 280, 280), path);
            params.put("logo", file);
            //文件上传
            HttpUtil.post(api, params, this);

        } else {
            HttpUtil.post(api, params, this);
            // Dismissed as soon as the post is issued, so without a logo the overlay does not wait
            // for the reply.
            ProgressHUD.dismiss();
        }
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url) {
            case "shop/cate":
                if (apiResponse.message.equals("success")) {
                    // list is assigned before the titles reach the adapter because the spinner
                    // listener looks titles up in list.
                    list = apiResponse.data.items;
                    for (int i = 0; i < list.size(); i++) {
                        // Titles are appended in order, so cate position i and list position i
                        // describe the same category.
                        cate.add(list.get(i).title);
                    }
                    adapter.setDatas(cate);
                    request("biz/info");
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            case "biz/info":
                if (apiResponse.message.equals("success")) {
                    ImageLoaders.setsendimg(Api.IMAGE_ADDRESS + apiResponse.data.logo, imageset);
                    mTitleEdt.setText(apiResponse.data.title);
                    mPhoneEdt.setText(apiResponse.data.phone);
                    mAddrEdt.setText(apiResponse.data.addr);
                    // These loaded values are what a submit sends until a map pick replaces them.
                    lat = apiResponse.data.lat;
                    lng = apiResponse.data.lng;
                    for (int i = 0; i < list.size(); i++) {
                        if (apiResponse.data.cate_name.equals(list.get(i).title)) {
                            cate_id = list.get(i).cate_id;
                            // cate_id is set directly here. setSelection also triggers the
                            // listener when the position changes, and the listener resolves the
                            // same id. With duplicate names the last match wins.
                            spinner.setSelection(i, true);
                        }
                    }

                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            case "biz/shop/base":
                // Closes the overlay that is still open when a logo was uploaded.
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(),
                            this.getResources().getString(R.string.Title_设置成功), Toast.LENGTH_SHORT).show();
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
        // The overlay is closed for any failed request, but a dialog appears only when "biz/info"
        // fails; failures of "shop/cate" or "biz/shop/base" show nothing.
        ProgressHUD.dismiss();
        switch (url) {
            case "biz/info":
                Utils.tipDialog(this, this.getResources().getString(R.string.Title_网络异常));
                break;
            default:
                break;
        }
    }

    /**
     * Same sampling as in AuthenticationActivity: subsample by the truncated larger ratio, then
     * stretch to exactly w x h. Example: 560x600 into 280x280 gives ratios 2.0 and about 2.14, so
     * it samples at 1/2 as 280x300 and stretches to 280x280. Returns null when the file cannot be
     * decoded.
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
        // Images within bounds keep both ratios at 0 and inSampleSize at 0, which the decoder
        // treats as 1. So a 100x100 logo is decoded whole and then enlarged to 280x280.
        if (width > w || height > h) {
            // 缩放
            scaleWidth = ((float) width) / w;
            scaleHeight = ((float) height) / h;
        }
        opts.inJustDecodeBounds = false;
        float scale = Math.max(scaleWidth, scaleHeight);
        // The ratio is truncated, and the decoder rounds down to a power of two. For example,
        // 900x700 into 280x280 gives ratios of about 3.21 and 2.5, so inSampleSize 3 decodes at
        // 1/2 as 450x350 before the final stretch.
        opts.inSampleSize = (int) scale;
        WeakReference<Bitmap> weak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, opts));
        Bitmap bitmap = weak.get();
        return bitmap == null ? null : Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

}
