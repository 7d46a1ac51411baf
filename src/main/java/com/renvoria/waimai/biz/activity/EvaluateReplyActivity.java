/*
 * Shows one review for an order and lets the shop post a reply. onCreate reads order_id from the
 * Intent and init requests "biz/comment/detail" for it. The detail response fills the reviewer's
 * name and face, the service and taste ratings, a delivery-time band, the text, the formatted date
 * and up to four photos, and it stores comment_id. The reply button posts that comment_id with the
 * trimmed reply text to "biz/comment/reply". A successful reply shows a toast and closes the
 * screen.
 */
package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价回复
 */
public class EvaluateReplyActivity extends BaseActivity implements OnClickListener {

    private TextView title_name, nickname, pei_time, content, dateline;//标题栏文字
    private ImageView title_back, face, image1, image2, image3, image4;//标题栏返回键
    private EditText replayEdt;
    private Button button;
    private RatingBar fu, wei;
    private LinearLayout mPicLl;
    /**
     * Read from the launching Intent; getInt yields 0 if the key is missing.
     */
    private int order_id;
    /**
     * Stays 0 until a successful detail response sets it, and every reply sends whatever value it
     * holds.
     */
    private int comment_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_reply);
        Intent intent = getIntent();
        // getExtras must not be null here, or the call throws NullPointerException.
        order_id = intent.getExtras().getInt("order_id");
        init();
    }

    private void init() {
        title_name = (TextView) findViewById(R.id.title_name);
        title_name.setText(R.string.评价回复);
        title_back = (ImageView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        replayEdt = (EditText) findViewById(R.id.replay);
        button = (Button) findViewById(R.id.button);
        button.setOnClickListener(this);

        nickname = (TextView) findViewById(R.id.nick);
        pei_time = (TextView) findViewById(R.id.pei_time);
        content = (TextView) findViewById(R.id.content);
        dateline = (TextView) findViewById(R.id.dateline);
        face = (ImageView) findViewById(R.id.face);
        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);
        image4 = (ImageView) findViewById(R.id.image4);
        fu = (RatingBar) findViewById(R.id.fu);
        wei = (RatingBar) findViewById(R.id.wei);
        mPicLl = (LinearLayout) findViewById(R.id.mPicLl);
        request("biz/comment/detail", order_id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.button:
                String reply = replayEdt.getText().toString().trim();
                // The reply text is trimmed but not checked; an empty string is posted as it is.
                request("biz/comment/reply", comment_id, reply);
                break;
        }
    }

    /**
     * Posts {"order_id":...} as the "data" parameter, without showing the HUD.
     */
    public void request(String url, int order_id) {
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("order_id", order_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(url, params, this);
    }

    /**
     * Shows a blocking HUD before posting {"comment_id":...,"reply":...}; both response handlers
     * dismiss it.
     */
    public void request(String url, int comment_id, String reply) {
        ProgressHUD.showLoadingMessage(getContext(), getString(R.string.Title_请稍等), false);
        RequestParams params = new RequestParams(this);
        JSONObject obj = new JSONObject();
        try {
            obj.put("comment_id", comment_id);
            obj.put("reply", reply);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String data = obj.toString();
        params.put("data", data);
        HttpUtil.post(url, params, this);
    }

    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {
        switch (url) {
            case "biz/comment/reply":
                ProgressHUD.dismiss();
                if (apiResponse.message.equals("success")) {
                    Toast.makeText(getApplicationContext(), R.string.回复成功, Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
            case "biz/comment/detail":
                if (apiResponse.message.equals("success")) {
                    nickname.setText(apiResponse.data.member.nickname);
                    // The face path from the response is appended to Api.IMAGE_ADDRESS to form the
                    // image URL.
                    ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.member.face, face);
                    fu.setRating(apiResponse.data.score_fuwu);
                    wei.setRating(apiResponse.data.score_kouwei);
                    comment_id = apiResponse.data.comment_id;
                    // pei_time must be an integer string, or parseInt throws
                    // NumberFormatException. Examples: 45 shows 准时送达; 90 or 150 show 二小时送达; 200
                    // shows 二小时后送达, the same bands as the review list.
                    int minutes = Integer.parseInt(apiResponse.data.pei_time);
                    if (minutes < 60) {
                        pei_time.setText(R.string.准时送达);
                    } else if (minutes >= 60 && minutes < 180) {
                        pei_time.setText(R.string.二小时送达);
                    } else {
                        pei_time.setText(R.string.二小时后送达);
                    }
                    content.setText(apiResponse.data.content);

                    // Formats dateline with the pattern year.month.day hour:minute through
                    // Utils.convertDate.
                    String time = Utils.convertDate(apiResponse.data.dateline, "yyyy.MM.dd HH:mm");
                    dateline.setText(time);
                    // have_photo 0 hides the whole photo row; any other value shows it, and the
                    // photo_list size then picks how many slots to fill.
                    if (apiResponse.data.have_photo == 0) {
                        mPicLl.setVisibility(View.GONE);
                    } else {
                        mPicLl.setVisibility(View.VISIBLE);
                        // Unfilled slots are made INVISIBLE, not GONE, so the filled ones keep
                        // their positions; e.g. 2 photos load image1 and image2 and hide image3
                        // and image4. A size of 0 or above 4 matches no case, so no photo is
                        // loaded and every slot keeps its layout state.
                        switch (apiResponse.data.photo_list.size()) {
                            case 1:
                                ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.photo_list.get(0), image1);
                                image2.setVisibility(View.INVISIBLE);
                                image3.setVisibility(View.INVISIBLE);
                                image4.setVisibility(View.INVISIBLE);
                                break;
                            case 2:
                                ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.photo_list.get(0), image1);
                                ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.photo_list.get(1), image2);
                                image3.setVisibility(View.INVISIBLE);
                                image4.setVisibility(View.INVISIBLE);
                                break;
                            case 3:
                                ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.photo_list.get(0), image1);
                                ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.photo_list.get(1), image2);
                                ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.photo_list.get(2), image3);
                                image4.setVisibility(View.INVISIBLE);
                                break;
                            case 4:
                                ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.photo_list.get(0), image1);
                                ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.photo_list.get(1), image2);
                                ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.photo_list.get(2), image3);
                                ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + apiResponse.data.photo_list.get(3), image4);
                                break;
                        }
                    }
                } else {
                    Utils.tipDialog(this, apiResponse.message);
                }
                break;
        }
    }

    @Override
    public void onFailureOperation(String url) {
        // Dismissing is also done when the detail request fails, even though that request showed
        // no HUD.
        ProgressHUD.dismiss();
        Utils.tipDialog(this, getString(R.string.Title_网络异常));
    }
}
