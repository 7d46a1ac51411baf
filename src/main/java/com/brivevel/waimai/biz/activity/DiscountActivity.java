/*
 * Edits a shop's promotions: an online-payment toggle, a first-order amount and a variable list of
 * rows, each pairing an order amount with a discount. Rows are inflated into the container lin,
 * either by the add button or from the biz/info reply. Each row's delete image removes only its
 * own row. Submitting walks lin's children, joins their two fields into one string, and posts it
 * with online_pay and the first-order amount to biz/shop/youhui; a success reply closes the
 * screen.
 */
package com.brivevel.waimai.biz.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.renvoria.waimai.biz.adapter.DiscountAdapter;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DiscountActivity
 * @Description: 优惠活动
 */
public class DiscountActivity extends BaseActivity implements View.OnClickListener {

	private TextView title_name;
	private ImageView title_back;
	private ToggleButton mTogBtn;
	private ToggleButton mTogBtn2;

	private Button button;
	private EditText neworder;
	private DiscountAdapter adapter;
	private LinearLayout youhuilay;
	/**
	 * Is 1 while the first toggle is checked and 0 otherwise. It is set only by that toggle's
	 * listener, so it stays 0 until the toggle changes state.
	 */
	private int online_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_discount);
		init();

	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.优惠活动);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
		neworder = (EditText) findViewById(R.id.neworder);
		youhuilay = (LinearLayout) findViewById(R.id.youhuilay);
		mTogBtn = (ToggleButton) findViewById(R.id.mTogBtn);
		// The biz/info reply checks this toggle through setChecked, which fires this listener, so
		// online_pay follows the loaded data.
		mTogBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				if (isChecked == true) {
					online_pay = 1;
				} else {
					online_pay = 0;
				}

			}

		});
		mTogBtn2 = (ToggleButton) findViewById(R.id.mTogBtn2);
		mTogBtn2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked == true) {
					youhuilay.setVisibility(View.VISIBLE);

				} else {
					// Turning the second toggle off deletes every row, so those rows are not sent
					// on submit; turning it on again shows an empty list.
					youhuilay.setVisibility(View.GONE);
					lin.removeAllViews();

				}

			}

		});

		Button btn = (Button) findViewById(R.id.Button01);
		inflater = LayoutInflater.from(this);
		lin = (LinearLayout) findViewById(R.id.LinearLayout01);

		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The view found by id layout is the unit added to lin and later removed. Its
				// first child holds the two amount fields and the delete image.
				final LinearLayout layout = (LinearLayout) inflater.inflate(
						R.layout.hello, null).findViewById(R.id.layout);
				LinearLayout item = (LinearLayout) layout.getChildAt(0);
				ImageView imageView = (ImageView) item
						.findViewById(R.id.delete);
				// The listener captures this row's own layout, so a delete removes exactly that
				// row, however many rows are added afterwards.
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						lin.removeView(layout);
					}

				});
				lin.addView(layout);
			}
		});

		request("biz/info");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button:
			getdiscount();
			break;
		case R.id.title_back:
			finish();
			break;
		}
	}

	/**
	 * Row container. It is assigned in init before any listener that uses it can run.
	 */
	private LinearLayout lin = null;
	LayoutInflater inflater;

	private void getdiscount() {
		// Both maps are keyed by row index and are only printed; the request uses the joined
		// string.
		Map<Integer, String> orderAmounts = new HashMap<Integer, String>();
		Map<Integer, String> youhuiAmounts = new HashMap<Integer, String>();
		// The string starts with a comma, and each row adds "order:discount,". For example, rows
		// 100/10 and 200/25 give ",100:10,200:25,", and no rows give just ",".
		String order_youhui = ",";
		// Rows are read in their on-screen order, and each child must contain edittext1 and
		// edittext2.
		for (int i = 0; i < lin.getChildCount(); i++) {
			LinearLayout item = (LinearLayout) lin.getChildAt(i);
			EditText et1 = (EditText) item.findViewById(R.id.edittext1);
			EditText et2 = (EditText) item.findViewById(R.id.edittext2);

			orderAmounts.put(i, et1.getText().toString().trim());
			youhuiAmounts.put(i, et2.getText().toString().trim());
			String entry = et1.getText().toString().trim() + ":"
					+ et2.getText().toString().trim() + ",";
			order_youhui = order_youhui + entry;
		}
		System.out.println(order_youhui.trim());

		System.out.println(orderAmounts);
		System.out.println(youhuiAmounts);
		String first_amount = neworder.getText().toString().trim();
		// The amounts are sent as typed and trimmed, without checking that they are numbers.
		request("biz/shop/youhui", first_amount, order_youhui);
	}

	private void request(String api, String first_amount, String order_youhui) {
		RequestParams params = new RequestParams(DiscountActivity.this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("online_pay", online_pay);
			obj.put("first_amount", first_amount);
			obj.put("order_youhui", order_youhui);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(api, params, DiscountActivity.this);
	}

	/**
	 * Posts with no data field. The reply fills the form in the biz/info branch of
	 * onSuccesOperation.
	 */
	private void request(String api) {
		RequestParams params = new RequestParams(DiscountActivity.this);

		HttpUtil.post(api, params, DiscountActivity.this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		switch (url) {
		case "biz/info":
			if (apiResponse.message.equals("success")) {
				// Only a value of 1 checks the toggle; any other value leaves the toggle as laid
				// out.
				if (apiResponse.data.online_pay == 1) {
					mTogBtn.setChecked(true);
				}
				neworder.setText(apiResponse.data.first_amount);
				// Checking the second toggle makes the row section visible before the loaded rows
				// are added. Loaded rows are appended to whatever lin already holds.
				if (apiResponse.data.order_youhui_list.size() > 0) {
					mTogBtn2.setChecked(true);
				}
				// Each loaded entry becomes a row built the same way as an add-button row, with
				// its order and discount amounts filled in and its own delete handler.
				for (int i = 0; i < apiResponse.data.order_youhui_list.size(); i++) {
					final LinearLayout layout = (LinearLayout) inflater
							.inflate(R.layout.hello, null).findViewById(
									R.id.layout);
					LinearLayout item = (LinearLayout) layout.getChildAt(0);
					EditText et1 = (EditText) item.findViewById(R.id.edittext1);
					EditText et2 = (EditText) item.findViewById(R.id.edittext2);
					et1.setText(apiResponse.data.order_youhui_list.get(i).order_amount);
					et2.setText(apiResponse.data.order_youhui_list.get(i).youhui_amount);
					ImageView imageView = (ImageView) item
							.findViewById(R.id.delete);
					imageView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							lin.removeView(layout);
						}

					});
					lin.addView(layout);
				}
			} else {
				Utils.tipDialog(DiscountActivity.this, apiResponse.message);
			}
			break;
		case "biz/shop/youhui":
			if (apiResponse.message.equals("success")) {
				Toast.makeText(getApplicationContext(), R.string.修改成功, Toast.LENGTH_SHORT).show();
				this.finish();
			} else {
				Utils.tipDialog(DiscountActivity.this, apiResponse.message);
			}
			break;
		}
	}

	@Override
	public void onFailureOperation(String url) {
		// This class shows no loading message, so a failure only shows the network-error dialog.
		Utils.tipDialog(DiscountActivity.this, getString(R.string.Title_网络异常));
	}

}
