/*
 * Shows one delivery order to the merchant, lets them move it to its next status, and prints it on
 * a Bluetooth printer. onCreate reads the order id and calls init, which opens a printer
 * connection, wires the views and posts the first detail request. HttpUtil reports back through
 * onSuccesOperation or onFailureOperation, passing the api path as the url. Every successful
 * status action posts the detail request again, so the screen is always redrawn from fresh server
 * data. The stored dataInfos is shared between that redraw and the print button.
 */
package com.renvoria.waimai.biz.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.okhttpfinal.RequestParams;

import com.eztlib.BluetoothService;
import com.renvoria.waimai.biz.BaseFragmentActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.OrderLogAdapter;
import com.renvoria.waimai.biz.adapter.OrderProductAdapter;
import com.renvoria.waimai.biz.dialog.ConfirmDialog;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.model.DataInfos;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.model.Logs;
import com.renvoria.waimai.biz.model.Products;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.BlueToothPrinterUtil;
import com.renvoria.waimai.biz.untils.HttpUtil;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ListViewForScrollView;
import com.renvoria.waimai.biz.widget.ProgressHUD;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the title bar, phone rows and map rows, and receives the HTTP
 * callbacks through the overridden onSuccesOperation and onFailureOperation.
 */
public class OrderDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	private ImageView title_back;
	private TextView title_name, orderid, note, order_status_labe,
			product_price, amount, contact, mobile, addr, ordertime, songtime,
			peitype, peiname, peiphone, title_right;
	private RelativeLayout order_address, peiaddress, phonelay;
	private Button button, reply_button;
	private ListViewForScrollView listView1, listView2;
	private OrderProductAdapter Productadapter;
	private OrderLogAdapter Logadapter;
	private LinearLayout mDetailsLl, mPicLl, huifu, peisonglay;
	private TextView content;
	private ImageView image1, image2, image3, image4;
	/**
	 * lat1/lng1 hold the customer's coordinates and lat2/lng2 the delivery staff's coordinates,
	 * both copied from the last detail response and read only when a map row is tapped; they stay
	 * 0 until a detail load sets them.
	 */
	private double lat1, lng1, lat2, lng2;
	/**
	 * Last successful detail payload; null until the first load succeeds, which keeps the print
	 * button from printing.
	 */
	DataInfos dataInfos;
	/**
	 * orderId comes from the launching intent and is sent with every request; order_id is parsed
	 * from the response and only passed on to the reply screen.
	 */
	private int orderId, order_id;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * This screen's own connection, stopped when the screen is destroyed.
	 */
	public BluetoothService mService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		Intent i = getIntent();
		// The launching intent must carry extras; a missing "orderId" key yields 0 and the detail
		// request is sent for order 0.
		orderId = i.getExtras().getInt("orderId");
		init();

	}

	private void init() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		// With a saved printer address the service reports through mHandler; otherwise it gets a
		// bare Handler, so its messages, toasts included, are not shown on this screen.
		if (!Utils.isEmpty(Global.bluetooth_address)) {
			mService = new BluetoothService(this, mHandler);
			BluetoothDevice device = bluetoothAdapter
					.getRemoteDevice(Global.bluetooth_address);
			mService.connect(device);
			Log.e("++++++++", "111111111");
		} else {
			Log.e("++++++++", "222222222");
			BluetoothDevice device;
			mService = new BluetoothService(this, new Handler());
			// Without a saved address this takes the first device the set's iterator returns,
			// which need not be a printer; with no bonded devices no connection is attempted.
			Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();
			Log.e("++++++++", "set.size()=" + set.size());
			if (set.size() > 0) {
				Iterator<BluetoothDevice> iterator = set.iterator();
				if (iterator.hasNext()) {
					BluetoothDevice b = iterator.next();
					device = bluetoothAdapter.getRemoteDevice(b.getAddress());
				} else {
					device = null;
				}
				mService.connect(device);
			}
		}

		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.订单详情);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_right = (TextView) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("打 印");
		title_right.setOnClickListener(this);
		listView1 = (ListViewForScrollView) findViewById(R.id.listView1);
		listView2 = (ListViewForScrollView) findViewById(R.id.listView2);
		Productadapter = new OrderProductAdapter(this);
		Logadapter = new OrderLogAdapter(this);
		listView1.setAdapter(Productadapter);
		listView2.setAdapter(Logadapter);
		mDetailsLl = (LinearLayout) findViewById(R.id.ll_details);
		orderid = (TextView) findViewById(R.id.orderid);
		songtime = (TextView) findViewById(R.id.songtime);
		note = (TextView) findViewById(R.id.note);
		order_status_labe = (TextView) findViewById(R.id.order_status_labe);
		product_price = (TextView) findViewById(R.id.product_price);
		ordertime = (TextView) findViewById(R.id.ordertime);
		amount = (TextView) findViewById(R.id.amount);
		contact = (TextView) findViewById(R.id.contact);
		mobile = (TextView) findViewById(R.id.mobile);
		addr = (TextView) findViewById(R.id.addr);
		peitype = (TextView) findViewById(R.id.peitype);
		order_address = (RelativeLayout) findViewById(R.id.order_address);
		order_address.setOnClickListener(this);
		peiaddress = (RelativeLayout) findViewById(R.id.peiaddress);
		peiaddress.setOnClickListener(this);
		peisonglay = (LinearLayout) findViewById(R.id.peisonglay);
		peisonglay.setOnClickListener(this);
		peiname = (TextView) findViewById(R.id.peiname);
		peiphone = (TextView) findViewById(R.id.peiphone);
		reply_button = (Button) findViewById(R.id.reply_button);
		reply_button.setOnClickListener(this);
		button = (Button) findViewById(R.id.button);
		mPicLl = (LinearLayout) findViewById(R.id.mPicLl);
		huifu = (LinearLayout) findViewById(R.id.huifu);
		phonelay = (RelativeLayout) findViewById(R.id.phonelay);
		phonelay.setOnClickListener(this);
		content = (TextView) findViewById(R.id.content);
		image1 = (ImageView) findViewById(R.id.image1);
		image2 = (ImageView) findViewById(R.id.image2);
		image3 = (ImageView) findViewById(R.id.image3);
		image4 = (ImageView) findViewById(R.id.image4);
		// The true flag shows the loading HUD, which the detail branch of onSuccesOperation later
		// dismisses.
		request("biz/order/detail", true);

	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle;
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.phonelay:
			// Reads the number back from the displayed text, so it is whatever the last detail
			// load wrote there, or empty before any load.
			TextView et_phonenumber = (TextView) findViewById(R.id.mobile);
			String number = et_phonenumber.getText().toString().trim();
			dialPhone(getString(R.string.确定拨打客户电话), number);
			break;
		case R.id.peisonglay:
			TextView et_phonenumber1 = (TextView) findViewById(R.id.peiphone);
			String number1 = et_phonenumber1.getText().toString().trim();
			dialPhone(getString(R.string.确定拨打配送电话), number1);
			break;
		case R.id.order_address:
			// Both map rows open MyMapActivity with "lat"/"lng" extras and differ only in which
			// coordinate pair they pass.
			intent.setClass(this, MyMapActivity.class);
			bundle = new Bundle();
			bundle.putDouble("lat", lat1);
			bundle.putDouble("lng", lng1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.peiaddress:
			intent.setClass(this, MyMapActivity.class);
			bundle = new Bundle();
			bundle.putDouble("lat", lat2);
			bundle.putDouble("lng", lng2);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.reply_button:
			intent.setClass(this, EvaluateReplyActivity.class);
			bundle = new Bundle();
			// Passes the server's order id, not the intent's orderId.
			bundle.putInt("order_id", order_id);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.title_right:
			Log.e("++++++++", "333333333");
			// Checks run in order: Bluetooth on, then at least one bonded device, then a saved
			// printer address; failing any one opens the enable prompt or BluetoothActivity
			// instead of printing.
			if (bluetoothAdapter.isEnabled()) {
				Log.e("++++++++", "444444444");
				if (bluetoothAdapter.getBondedDevices().size() > 0) {
					Log.e("++++++++", "666666666");
					if (Utils.isEmpty(Global.bluetooth_address)) {
						Intent i = new Intent();
						i.setClass(this, BluetoothActivity.class);
						startActivity(i);
					} else {
						// state 0: printer not connected, reconnect to the saved printer
						if (mService.getState() == 0) {
							Log.e("++++++++", "8888888");
							BluetoothDevice device;
							Set<BluetoothDevice> set = bluetoothAdapter
									.getBondedDevices();
							// The iterator's device b is fetched but not used; the connection
							// always targets the saved Global.bluetooth_address.
							if (set.size() > 0) {

								Iterator<BluetoothDevice> iterator = set
										.iterator();
								if (iterator.hasNext()) {
									BluetoothDevice b = iterator.next();
									device = bluetoothAdapter
											.getRemoteDevice(Global.bluetooth_address);
								} else {
									device = null;
								}
								mService.connect(device);
							} else {
								Toast.makeText(this, "请先连接打印机！",
										Toast.LENGTH_SHORT).show();
								break;
							}
						}
						Log.e("++++++++", "7777777777777");
						// Runs right after connect() without waiting for a state change, and uses
						// whatever the last detail load stored in dataInfos, once there is one.
						if (dataInfos != null) {
							BlueToothPrinterUtil.Print(this, dataInfos);
						}
					}
				} else {
					Intent i = new Intent(this, BluetoothActivity.class);
					startActivity(i);
				}
			} else {
				Log.e("++++++++", "55555555555");
				Intent bluetoothIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 0 comes back in onActivityResult, which opens BluetoothActivity if
				// the user turned Bluetooth on.
				startActivityForResult(bluetoothIntent, 0);
			}
			break;
		}

	}

	/**
	 * Receives messages only from the service built in the saved-address branch of init; what 5
	 * shows the text stored under "toast" in the message data.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// connection state changes are ignored
				break;
			case 5:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("toast"),
						Toast.LENGTH_SHORT).show();
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Intent i = new Intent(this, BluetoothActivity.class);
			startActivity(i);
		}
	}
	/**
	 * Sends orderId as a JSON number inside a single "data" form field; isFirst only controls
	 * whether the loading HUD is shown, so refreshes after an action reuse the action's HUD.
	 */
	private void request(String api, boolean isFirst) {
		if (isFirst) {
			ProgressHUD.showLoadingMessage(this,
					getString(R.string.Title_加载), false);
		}
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("order_id", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
		// Dispatches on the api path the request was posted to; paths not listed here are ignored.
		switch (url) {
		case "biz/order/jiedan":
			ProgressHUD.dismiss();
			// The four action branches treat error == 0 as success, dismiss the HUD, request a
			// fresh detail load and show a tip; on failure they show the server message.
			if (apiResponse.error == 0) {
				request("biz/order/detail", false);
				Utils.tipDialog(this, getString(R.string.接单成功));

			} else {
				Utils.tipDialog(getContext(), apiResponse.message);
			}
			break;
		case "biz/order/qiang":
			ProgressHUD.dismiss();
			if (apiResponse.error == 0) {
				request("biz/order/detail", false);
				Utils.tipDialog(getContext(), getString(R.string.自己送));

			} else {
				Utils.tipDialog(getContext(), apiResponse.message);
			}
			break;
		case "biz/order/pei":
			ProgressHUD.dismiss();
			if (apiResponse.error == 0) {
				request("biz/order/detail", false);
				Utils.tipDialog(this, getString(R.string.开始配送));

			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/order/delivered":
			ProgressHUD.dismiss();
			if (apiResponse.error == 0) {
				request("biz/order/detail", false);
				Utils.tipDialog(this, getString(R.string.配送完成));
			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/order/detail":
			ProgressHUD.dismiss();
			// The detail branch instead checks message equals "success"; any other message is
			// shown as a tip and the views keep their previous contents.
			if (apiResponse.message.equals("success")) {
				dataInfos = apiResponse.data;
				orderid.setText(this.getString(R.string.订单号)
						+ apiResponse.data.order_id);
				order_status_labe.setText(this.getString(R.string.订单)
						+ apiResponse.data.order_status_label);
				note.setText(apiResponse.data.note);
				product_price.setText("￥" + apiResponse.data.product_price);
				amount.setText("￥" + apiResponse.data.amount);
				contact.setText(apiResponse.data.contact);
				mobile.setText(apiResponse.data.mobile);
				addr.setText(apiResponse.data.addr);
				lat1 = apiResponse.data.lat;
				lng1 = apiResponse.data.lng;
				// staff_id 0 means no staff is assigned, so the delivery block is hidden and
				// lat2/lng2 keep their old values.
				if (apiResponse.data.staff_id == 0) {
					peisonglay.setVisibility(View.GONE);
				} else {
					// A type outside 0 to 2 leaves the previous label text in place.
					if (apiResponse.data.type == 0) {
						peitype.setText(this.getString(R.string.自己送));
					} else if (apiResponse.data.type == 1) {
						peitype.setText(this.getString(R.string.第三方代送));
					} else if (apiResponse.data.type == 2) {
						peitype.setText(this.getString(R.string.配送员代购));
					}
					peisonglay.setVisibility(View.VISIBLE);
					peiname.setText(apiResponse.data.staff.name);
					peiphone.setText(apiResponse.data.staff.mobile);
					lat2 = apiResponse.data.staff.lat;
					lng2 = apiResponse.data.staff.lng;
				}
				// Throws NumberFormatException if the server's order_id is not a plain integer
				// string.
				order_id = Integer.parseInt(apiResponse.data.order_id);
				String time = Utils.convertDate(apiResponse.data.dateline,
						"yyyy.MM.dd HH:mm");
				ordertime.setText(time);
				String time2 = Utils.convertDate(apiResponse.data.lasttime,
						"yyyy.MM.dd HH:mm");
				songtime.setText(time2);

				// The first matching branch picks the single action button. Example: pei_type 1,
				// order_status 0, online_pay 1, pay_status 0 matches here and shows 接单, which
				// posts biz/order/jiedan. Example: pei_type 0, order_status 3 skips the first
				// three branches and shows 已送达, posting biz/order/delivered.
				if ((dataInfos.pei_type == 0 || dataInfos.pei_type == 1)
						&& dataInfos.order_status == 0
						&& (dataInfos.online_pay == 0 || (dataInfos.online_pay == 1 && (dataInfos.pay_status == 1 || dataInfos.pay_status == 0)))) {
					button.setText(R.string.接单);
					button.setBackgroundResource(R.drawable.orange_btn_bg);
					button.setVisibility(View.VISIBLE);
					reply_button.setVisibility(View.GONE);
					// Each load replaces the click listener, so the button always acts on the
					// branch chosen by the newest data.
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							request("biz/order/jiedan", orderId + "");
						}
					});
				} else if(dataInfos.pei_type == 0 && (dataInfos.order_status == 1||dataInfos.order_status == 2)){
					button.setText(R.string.配送);
					button.setBackgroundResource(R.drawable.orange_btn_bg);
					button.setVisibility(View.VISIBLE);
					reply_button.setVisibility(View.GONE);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							request("biz/order/pei", orderId + "");
						}
					});
				}else if(dataInfos.pei_type == 1 && (dataInfos.order_status == 1||dataInfos.order_status == 2) && dataInfos.staff_id == 0){
					button.setText(this.getString(R.string.自己送));
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							request("biz/order/qiang", orderId + "");
						}
					});
					button.setBackgroundResource(R.drawable.orange_btn_bg);
					reply_button.setVisibility(View.GONE);
				}else if(dataInfos.pei_type == 0 && dataInfos.order_status==3){
					button.setText(R.string.已送达);
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							request("biz/order/delivered", orderId + "");
						}
					});
					button.setBackgroundResource(R.drawable.orange_btn_bg);
					reply_button.setVisibility(View.GONE);
				}else if(dataInfos.order_status==8 && dataInfos.comment_status ==1 && dataInfos.comment_info.comment_id!=0){
					button.setVisibility(View.GONE);
					reply_button.setVisibility(View.VISIBLE);
					reply_button.setBackgroundResource(R.drawable.orange_btn_bg);
				}else{
					button.setVisibility(View.GONE);
					reply_button.setVisibility(View.VISIBLE);
					reply_button.setBackgroundResource(R.drawable.gray_btn);
					reply_button.setText(dataInfos.order_status_label);
				}

				// An empty list leaves the adapter's earlier rows in place rather than clearing
				// them.
				if (apiResponse.data.products.size() != 0) {
					listView1.setVisibility(View.VISIBLE);
					List<Products> products = apiResponse.data.products;
					System.out.println(products + "_________________________");
					Productadapter.setDatas(products);
				}
				if (apiResponse.data.logs.size() != 0) {
					listView2.setVisibility(View.VISIBLE);
					List<Logs> logses = apiResponse.data.logs;
					System.out.println(logses + "_________________________");
					Logadapter.setDatas(logses);
				}
				// comment_status 1 shows the review block; with photos, each of the first N image
				// views loads IMAGE_ADDRESS plus the photo path and the rest are made invisible.
				if (apiResponse.data.comment_status == 1) {
					huifu.setVisibility(View.VISIBLE);
					content.setText(apiResponse.data.comment_info.content);
					if (apiResponse.data.comment_info.photo_list.size() == 0) {
						mPicLl.setVisibility(View.GONE);
					} else {
						mPicLl.setVisibility(View.VISIBLE);
						// A count other than 1 to 4 matches no case, so no image is loaded
						// although the photo row is visible.
						switch (apiResponse.data.comment_info.photo_list.size()) {
							case 1:
								ImageLoader.getInstance()
										.displayImage(
												Api.IMAGE_ADDRESS
														+ apiResponse.data.comment_info.photo_list
														.get(0), image1);
								image2.setVisibility(View.INVISIBLE);
								image3.setVisibility(View.INVISIBLE);
								image4.setVisibility(View.INVISIBLE);
								break;
							case 2:
								ImageLoader.getInstance()
										.displayImage(
												Api.IMAGE_ADDRESS
														+ apiResponse.data.comment_info.photo_list
														.get(0), image1);
								ImageLoader.getInstance()
										.displayImage(
												Api.IMAGE_ADDRESS
														+ apiResponse.data.comment_info.photo_list
														.get(1), image2);
								image3.setVisibility(View.INVISIBLE);
								image4.setVisibility(View.INVISIBLE);
								break;
							case 3:
								ImageLoader.getInstance()
										.displayImage(
												Api.IMAGE_ADDRESS
														+ apiResponse.data.comment_info.photo_list
														.get(0), image1);
								ImageLoader.getInstance()
										.displayImage(
												Api.IMAGE_ADDRESS
														+ apiResponse.data.comment_info.photo_list
														.get(1), image2);
								ImageLoader.getInstance()
										.displayImage(
												Api.IMAGE_ADDRESS
														+ apiResponse.data.comment_info.photo_list
														.get(2), image3);
								image4.setVisibility(View.INVISIBLE);
								break;
							case 4:
								ImageLoader.getInstance()
										.displayImage(
												Api.IMAGE_ADDRESS
														+ apiResponse.data.comment_info.photo_list
														.get(0), image1);
								ImageLoader.getInstance()
										.displayImage(
												Api.IMAGE_ADDRESS
														+ apiResponse.data.comment_info.photo_list
														.get(1), image2);
								ImageLoader.getInstance()
										.displayImage(
												Api.IMAGE_ADDRESS
														+ apiResponse.data.comment_info.photo_list
														.get(2), image3);
								ImageLoader.getInstance()
										.displayImage(
												Api.IMAGE_ADDRESS
														+ apiResponse.data.comment_info.photo_list
														.get(3), image4);
								break;
						}
					}
				} else {
					huifu.setVisibility(View.GONE);
				}
				// Second dismiss for the same HUD; the one at the start of this branch has already
				// run.
				ProgressHUD.dismiss();
				// The details container stays hidden until the first successful load.
				mDetailsLl.setVisibility(View.VISIBLE);
			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		}
	}

	/**
	 * Used by the action buttons; unlike the detail request it sends order_id as a JSON string,
	 * e.g. "123" instead of 123.
	 */
	private void request(String api, String order_id) {
		ProgressHUD.showLoadingMessage(this, getString(R.string.正在请求),
				false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			obj.put("order_id", order_id);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		HttpUtil.post(api, params, this);
	}

	@Override
	public void onFailureOperation(String url) {
		ProgressHUD.dismiss();
		Utils.tipDialog(this, getString(R.string.Title_网络异常));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// init assigns mService in both of its branches, so it is set here once onCreate has run.
		mService.stop();
	}

	private void dialPhone(String title, final String mobile) {
		// The caption is the title followed by the number and a question mark; cancelling does
		// nothing.
		new ConfirmDialog(this)
				.setCaption(title + mobile + "?")
				.setNegativeButton(getString(R.string.取消空格), null)
				.setPositiveButton(getString(R.string.确认空格),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_CALL places the call without opening the dialer first,
								// which Android allows only with the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + mobile));
								startActivity(intent);
							}
						}).show();
	}

}
