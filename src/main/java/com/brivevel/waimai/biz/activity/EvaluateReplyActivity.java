/*
 * Shows one customer review of an order and lets the merchant post a reply to it. onCreate reads
 * the order id from the launching intent, and init binds the views and posts the detail request.
 * Both requests are answered through onSuccesOperation, which tells the two replies apart by the
 * url string each was posted with. The detail reply fills the name, avatar, two ratings,
 * delivery-time label, text, date and up to four photos, and stores the comment id that the reply
 * request later sends. A successful reply shows a toast and closes the screen; a refusal or a
 * network failure shows a dialog instead.
 */
package com.brivevel.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateReplyActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView title_back;
	private TextView title_name;
	private EditText replayEdt;
	private Button button;
	/**
	 * Set only by a successful detail response; until then it keeps the int default 0, so a reply
	 * tapped before the detail arrives sends 0.
	 */
	private int comment_id;
	private TextView nickname, pei_time, content, dateline;
	private ImageView face, image1, image2, image3, image4;
	private RatingBar fu, wei;
	/**
	 * Sent to the detail endpoint only; the reply request addresses the review by comment_id, not
	 * by this value.
	 */
	private int order_id;
	private LinearLayout mPicLl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate_reply);
		Intent intent = getIntent();
		// Bundle.getInt yields 0 when the key is absent, so a caller that omits order_id requests
		// the detail for order 0.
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
		// Posted without a loading dialog, so the detail branch of onSuccesOperation has no dialog
		// to dismiss.
		request("biz/comment/detail", order_id);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			// The trimmed text is sent as is, even when empty; the server's message decides
			// whether the reply is accepted.
			String reply = replayEdt.getText().toString().trim();
			request("biz/comment/reply", comment_id, reply);
			break;
		case R.id.title_back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Wraps the single order_id field in a JSON object and posts its text as the "data" parameter;
	 * the answer arrives through onSuccesOperation or onFailureOperation with the same url.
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
	 * Same envelope as the detail request but carrying comment_id and reply, and it shows a
	 * loading dialog first, which the reply branch of onSuccesOperation or onFailureOperation
	 * dismisses.
	 */
	public void request(String url, int comment_id, String reply) {
		ProgressHUD.showLoadingMessage(getContext(), this.getString(R.string.Title_请稍等),
				false);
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
		// The case strings must match the url arguments passed to request exactly, or the response
		// falls through to default and is ignored.
		switch (url) {
		case "biz/comment/reply":

			// Dismissed before the message is checked, so the dialog closes on a refusal as well
			// as on success.
			ProgressHUD.dismiss();
			if (apiResponse.message.equals("success")) {
				Toast.makeText(this.getApplicationContext(), R.string.回复成功,
						Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/comment/detail":
			if (apiResponse.message.equals("success")) {
				nickname.setText(apiResponse.data.member.nickname);
				ImageLoader.getInstance().displayImage(
						Api.IMAGE_ADDRESS + apiResponse.data.member.face, face);
				fu.setRating(apiResponse.data.score_fuwu);
				wei.setRating(apiResponse.data.score_kouwei);
				// Kept for the reply request that the button triggers later.
				comment_id = apiResponse.data.comment_id;
				// pei_time arrives as a string. A non-numeric or empty value makes parseInt throw,
				// and nothing catches it here. Under 60 gets the first label and 60 to 179 the
				// second, the same bands as the review list. Any other value, e.g. 200, gets the
				// last.
				int minutes = Integer.parseInt(apiResponse.data.pei_time);
				if (minutes < 60) {
					pei_time.setText(R.string.准时送达);
				} else if (minutes >= 60 && minutes < 180) {
					pei_time.setText(R.string.二小时送达);
				} else {
					pei_time.setText(R.string.二小时后送达);
				}
				content.setText(apiResponse.data.content);
				String time = Utils.convertDate(apiResponse.data.dateline,
						"yyyy.MM.dd HH:mm");
				dateline.setText(time);
				// A have_photo of 0 hides the whole photo row; any other value shows it and lets
				// the size of photo_list decide how many slots are filled.
				if (apiResponse.data.have_photo == 0) {
					mPicLl.setVisibility(View.GONE);
				} else {
					mPicLl.setVisibility(View.VISIBLE);
					// Sizes 1 to 4 fill that many slots from the left and make the rest INVISIBLE,
					// which keeps their space in the row; e.g. 2 photos load image1 and image2 and
					// hide image3 and image4. Any other size, such as 0 or 5, hits default and
					// leaves every slot untouched.
					switch (apiResponse.data.photo_list.size()) {
					case 1:
						ImageLoader.getInstance().displayImage(
								Api.IMAGE_ADDRESS
										+ apiResponse.data.photo_list.get(0),
								image1);
						image2.setVisibility(View.INVISIBLE);
						image3.setVisibility(View.INVISIBLE);
						image4.setVisibility(View.INVISIBLE);
						break;
					case 2:
						ImageLoader.getInstance().displayImage(
								Api.IMAGE_ADDRESS
										+ apiResponse.data.photo_list.get(0),
								image1);
						ImageLoader.getInstance().displayImage(
								Api.IMAGE_ADDRESS
										+ apiResponse.data.photo_list.get(1),
								image2);
						image3.setVisibility(View.INVISIBLE);
						image4.setVisibility(View.INVISIBLE);
						break;
					case 3:
						ImageLoader.getInstance().displayImage(
								Api.IMAGE_ADDRESS
										+ apiResponse.data.photo_list.get(0),
								image1);
						ImageLoader.getInstance().displayImage(
								Api.IMAGE_ADDRESS
										+ apiResponse.data.photo_list.get(1),
								image2);
						ImageLoader.getInstance().displayImage(
								Api.IMAGE_ADDRESS
										+ apiResponse.data.photo_list.get(2),
								image3);
						image4.setVisibility(View.INVISIBLE);
						break;
					case 4:
						ImageLoader.getInstance().displayImage(
								Api.IMAGE_ADDRESS
										+ apiResponse.data.photo_list.get(0),
								image1);
						ImageLoader.getInstance().displayImage(
								Api.IMAGE_ADDRESS
										+ apiResponse.data.photo_list.get(1),
								image2);
						ImageLoader.getInstance().displayImage(
								Api.IMAGE_ADDRESS
										+ apiResponse.data.photo_list.get(2),
								image3);
						ImageLoader.getInstance().displayImage(
								Api.IMAGE_ADDRESS
										+ apiResponse.data.photo_list.get(3),
								image4);
						break;
					default:
						break;
					}
				}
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
		// Both urls are handled alike: a failed detail load and a failed reply show the same
		// network-error dialog.
		ProgressHUD.dismiss();
		Utils.tipDialog(this, this.getString(R.string.Title_网络异常));
	}
}
