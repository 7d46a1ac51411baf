/*
 * Shows one order's details on the merchant side, offers the one action that fits its state, and
 * prints it on a Bluetooth printer. onCreate reads the order id from the launching intent, and
 * init opens a BluetoothService connection, binds the views and posts "biz/order/detail". Every
 * response comes back through onSuccesOperation, which branches on the request path. A detail
 * response fills the views, stores dataInfos for printing and chooses the action button and the
 * path that button will post. An action response that succeeds triggers a detail request again, so
 * the screen redraws from the server's new state.
 */
package com.brivevel.waimai.biz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import com.brivevel.waimai.biz.R;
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
import com.renvoria.waimai.biz.activity.MyMapActivity;

public class OrderDetailActivity extends BaseFragmentActivity implements
		View.OnClickListener {
	/**
	 * Filled only from a successful detail response. Until then they show the layout's initial
	 * text, and the click handlers that read mobile and peiphone get that text.
	 */
	private TextView title_name, orderid, songtime, note, order_status_labe,
			product_price, ordertime, amount, contact, mobile, addr, peitype,
			peiname, peiphone, content;
	private ImageView title_back,image1,image2,image3,image4;
	private TextView title_right;
	private LinearLayout peisonglay;
	private LinearLayout mDetailsLl,huifu,mPicLl;
	private RelativeLayout order_address, peiaddress, phonelay;
	private Button reply_button, button;
	/**
	 * The id from the launching intent. It is sent with every request this screen makes, as an int
	 * in the detail request and as a string in the action requests.
	 */
	private int orderId;
	/**
	 * Parsed from the detail response, not taken from the intent, and handed to the reply screen.
	 * It stays 0 until a detail response succeeds.
	 */
	private int order_id;
	private ListViewForScrollView listView1, listView2;
	private OrderProductAdapter Productadapter;
	private OrderLogAdapter Logadapter;
	private BluetoothAdapter bluetoothAdapter;
	/**
	 * lat1/lng1 come from the order and lat2/lng2 from the assigned staff member, and the two map
	 * rows show them. Both pairs stay 0.0 until a detail response sets them, and a later response
	 * with staff_id 0 keeps the old staff pair.
	 */
	private double lat1, lng1, lat2, lng2;
	/**
	 * This screen's own connection, made in init and stopped when the screen is destroyed.
	 */
	public BluetoothService mService = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Expects the intent to carry extras. getInt returns 0 when the "orderId" key is absent,
		// and the server is then asked for order 0.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		Intent i = this.getIntent();
		orderId = i.getExtras().getInt("orderId");
		init();
	}

	private void init() {
		// mService is created in both branches below, even when the bonded set is empty, so
		// onDestroy can always call stop on it.
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!Utils.isEmpty(Global.bluetooth_address)) {
			// Only this connection reports to mHandler, so only here can the service's toast
			// messages reach the user.
			mService = new BluetoothService(OrderDetailActivity.this, mHandler);
			BluetoothDevice device = bluetoothAdapter
					.getRemoteDevice(Global.bluetooth_address);
			mService.connect(device);
			Log.e("++++++++", "111111111");
		} else {
			Log.e("++++++++", "222222222");
			// A plain Handler ignores every message, so status and toast messages from this
			// connection are dropped.
			mService = new BluetoothService(this, new Handler());
			/**
			 * 构造一个已配对的打印机列表
			 */
			BluetoothDevice device = null;
			Set<BluetoothDevice> set = bluetoothAdapter.getBondedDevices();
			Log.e("++++++++", "set.size()=" + set.size());
			/**
			 * 如果有已配对的打印机
			 */
			if (set.size() > 0) {
				/**
				 * 取第一个已配对设备的地址
				 */
				Iterator<BluetoothDevice> iterator = set.iterator();
				// The first device the set's iterator returns is used, and any other bonded
				// devices are skipped, so with several printers paired the choice depends on the
				// set's order.
				if (iterator.hasNext()) {
					BluetoothDevice b = iterator.next();

					device = bluetoothAdapter.getRemoteDevice(b.getAddress());
				}

				// Reached only when the set is non-empty, so device is never null here.
				mService.connect(device);
			}
		}
		title_name = (TextView) findViewById(R.id.title_name);
		// The title bar's right text becomes the print trigger handled in onClick.
		title_name.setText(R.string.订单详情);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		title_right = (TextView) findViewById(R.id.title_right);
		title_right.setVisibility(View.VISIBLE);
		title_right.setText("打 印");
		title_right.setOnClickListener(this);

		listView1 = (ListViewForScrollView) findViewById(R.id.listView1);
		listView2 = (ListViewForScrollView) findViewById(R.id.listView2);
		Productadapter = new OrderProductAdapter(OrderDetailActivity.this);
		Logadapter = new OrderLogAdapter(OrderDetailActivity.this);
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

		// isFirst true shows the loading overlay. The detail case of onSuccesOperation dismisses
		// it, or onFailureOperation does.
		request("biz/order/detail", true);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		// If Bluetooth is off, the user is asked to turn it on. If there are no bonded devices or
		// no saved printer address, BluetoothActivity opens. Otherwise dataInfos is printed once a
		// detail response has filled it; a lost link is first made again to the saved printer.
		case R.id.title_right:
			Log.e("++++++++", "333333333");

			/**
			 * 如果蓝牙可用
			 */
			if (bluetoothAdapter.isEnabled()) {
				Log.e("++++++++", "444444444");
				/**
				 * 如果蓝牙已有配对设备
				 */
				if (bluetoothAdapter.getBondedDevices().size() > 0) {
					Log.e("++++++++", "666666666");
					/**
					 * 如果还没有连接打印机
					 */
					if (Utils.isEmpty(Global.bluetooth_address)) {
						Intent i = new Intent();
						i.setClass(OrderDetailActivity.this,
								BluetoothActivity.class);
						startActivity(i);
					} else {
						/**
						 * 如果蓝牙失去连接
						 */
						if (mService.getState() == 0) {
							Log.e("++++++++", "8888888");
							BluetoothDevice device = null;
							Set<BluetoothDevice> set = bluetoothAdapter
									.getBondedDevices();

							// The break leaves the whole switch, so nothing is printed and no
							// reconnect is tried.
							if (set.size() <= 0) {
								Toast.makeText(this, "请先连接打印机！",
										Toast.LENGTH_SHORT).show();
								break;
							}

							Iterator<BluetoothDevice> iterator = set
									.iterator();
							if (iterator.hasNext()) {
								BluetoothDevice b = iterator
										.next();
								// Reconnects to the saved address. The iterated device b only
								// makes sure the bonded set is not empty.
								device = bluetoothAdapter
										.getRemoteDevice(Global.bluetooth_address);
							}
							mService.connect(device);
						}
						Log.e("++++++++", "7777777777777");
						// Before the first successful detail response dataInfos is null, and the
						// tap then does nothing more.
						if (dataInfos != null) {
							BlueToothPrinterUtil.Print(OrderDetailActivity.this,
									dataInfos);
						}
					}
				} else {
					// Bluetooth is on but nothing is bonded, so the user is sent to pair a
					// printer.
					Intent i = new Intent(OrderDetailActivity.this,
							BluetoothActivity.class);
					startActivity(i);
				}
			}
			/**
			 * 如果蓝牙不可用，请求打开蓝牙
			 */
			else {
				Log.e("++++++++", "55555555555");
				Intent bluetoothIntent = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				// Request code 0 is not checked on return. onActivityResult acts on the result
				// code alone.
				startActivityForResult(bluetoothIntent, 0);
			}
			break;
		case R.id.order_address:
			// Both map rows launch the same screen and differ only in which coordinate pair goes
			// in the bundle.
			intent.setClass(OrderDetailActivity.this, MyMapActivity.class);
			bundle.putDouble("lat", lat1);
			bundle.putDouble("lng", lng1);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.peiaddress:
			intent.setClass(OrderDetailActivity.this, MyMapActivity.class);
			bundle.putDouble("lat", lat2);
			bundle.putDouble("lng", lng2);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.reply_button:
			intent.setClass(OrderDetailActivity.this,
					EvaluateReplyActivity.class);
			// Sends the id parsed from the last detail response, not orderId from the intent.
			bundle.putInt("order_id", order_id);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.phonelay:
			// Reads the number back from the view that the detail response filled. The local
			// mobile hides the field of the same name inside this case.
			TextView phonenumber = (TextView) findViewById(R.id.mobile);
			final String mobile = phonenumber.getText().toString().trim();
			// The dialog only asks. The call starts when the user confirms in dialPhone.
			dialPhone(getString(R.string.确定拨打客户电话), mobile);
			break;

		case R.id.peisonglay:
			TextView et_phonenumber = (TextView) findViewById(R.id.peiphone);
			final String number = et_phonenumber.getText().toString().trim();
			dialPhone(getString(R.string.确定拨打配送电话), number);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case Activity.RESULT_OK: {
			// Any OK result, even from an unrelated request, opens the pairing screen. For the
			// enable request this means the user turned Bluetooth on and can now pick a printer.
			Intent i = new Intent(this, BluetoothActivity.class);
			startActivity(i);
			break;
		}
		case Activity.RESULT_CANCELED:
			break;
		default:
			break;
		}
	}

	/**
	 * 订单详情请求方法
	 * 
	 * @param api
	 * @param isFirst
	 */
	private void request(String api, boolean isFirst) {
		// Only the first load shows an overlay. After an action, the refresh runs with false
		// because the action's overlay has just been dismissed.
		if (isFirst)
			ProgressHUD.showLoadingMessage(this, getString(R.string.Title_加载),
					false);
		RequestParams params = new RequestParams(this);
		JSONObject obj = new JSONObject();
		try {
			// The body is a JSON object sent as the single form field "data". For orderId 42 it is
			// {"order_id":42}, and the String overload sends {"order_id":"42"}.
			obj.put("order_id", orderId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = obj.toString();
		params.put("data", data);
		// The reply arrives in onSuccesOperation or onFailureOperation, with url equal to the api
		// string passed here.
		HttpUtil.post(api, params, this);
	}

	/**
	 * 打印请求所需打印的数据
	 */
	DataInfos dataInfos;

	/**
	 * 请求成功后的回调
	 */
	@Override
	public void onSuccesOperation(String url, final ApiResponse apiResponse) {
		// Branches on the path string passed to HttpUtil.post. A path not listed reaches default,
		// which leaves any overlay on screen.
		switch (url) {
		case "biz/order/detail":
			ProgressHUD.dismiss();
			// The detail reply counts as successful when message is "success", while the action
			// replies below check error == 0.
			if (apiResponse.message.equals("success")) {
				// Kept so the print button can send the latest order to BlueToothPrinterUtil.
				dataInfos = apiResponse.data;
				orderid.setText(getString(R.string.订单号)
						+ apiResponse.data.order_id);
				order_status_labe.setText(getString(R.string.订单)
						+ apiResponse.data.order_status_label);
				note.setText(apiResponse.data.note);
				product_price.setText("￥" + apiResponse.data.product_price);
				amount.setText("￥" + apiResponse.data.amount);
				contact.setText(apiResponse.data.contact);
				mobile.setText(apiResponse.data.mobile);
				addr.setText(apiResponse.data.addr);
				lat1 = apiResponse.data.lat;
				lng1 = apiResponse.data.lng;
				// staff_id 0 hides the delivery block. Its views, and lat2/lng2, keep whatever an
				// earlier response wrote.
				if (apiResponse.data.staff_id == 0) {
					peisonglay.setVisibility(View.GONE);
				} else {
					// A type other than 0, 1 or 2 leaves peitype's previous text.
					if (apiResponse.data.type == 0) {
						peitype.setText(getString(R.string.自己送));
					} else if (apiResponse.data.type == 1) {
						peitype.setText(getString(R.string.第三方代送));
					} else if (apiResponse.data.type == 2) {
						peitype.setText(getString(R.string.配送员代购));
					}
					peisonglay.setVisibility(View.VISIBLE);
					peiname.setText(apiResponse.data.staff.name);
					peiphone.setText(apiResponse.data.staff.mobile);
					lat2 = apiResponse.data.staff.lat;
					lng2 = apiResponse.data.staff.lng;
				}
				// order_id arrives as a string, and Integer.parseInt throws NumberFormatException
				// unless it is a plain integer. This value is what the reply screen receives as
				// "order_id".
				order_id = Integer.parseInt(apiResponse.data.order_id);
				// dateline is the order time and lasttime goes in the delivery-time view, both
				// shown in the format yyyy.MM.dd HH:mm.
				String time = Utils.convertDate(apiResponse.data.dateline,
						"yyyy.MM.dd HH:mm");
				ordertime.setText(time);
				String time2 = Utils.convertDate(apiResponse.data.lasttime,
						"yyyy.MM.dd HH:mm");
				songtime.setText(time2);

				// The branches are tried in order and the first match wins. pei_type 0,
				// order_status 0 and online_pay 0 show the accept button, which posts
				// biz/order/jiedan. An online payment with pay_status 0 or 1 also matches, and any
				// other pay_status falls through.
				if ((dataInfos.pei_type == 0 || dataInfos.pei_type == 1)
						&& dataInfos.order_status == 0
						&& (dataInfos.online_pay == 0 || (dataInfos.online_pay == 1 && (dataInfos.pay_status == 1 || dataInfos.pay_status == 0)))) {
					button.setText(R.string.接单);
					button.setBackgroundResource(R.drawable.orange_btn_bg);
					button.setVisibility(View.VISIBLE);
					reply_button.setVisibility(View.GONE);
					// setOnClickListener replaces the previous listener, so after each refresh the
					// button posts only the path chosen for the current state.
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							request("biz/order/jiedan", orderId + "");
						}
					});
				} else if (dataInfos.pei_type == 0
						&& (dataInfos.order_status == 1 || dataInfos.order_status == 2)) {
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

				} else if ((dataInfos.pei_type == 1)
						&& (dataInfos.order_status == 1 || dataInfos.order_status == 2) && dataInfos.staff_id == 0) {
					button.setText(getString(R.string.自己送));
					button.setVisibility(View.VISIBLE);
					button.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							request("biz/order/qiang", orderId + "");
						}
					});
					button.setBackgroundResource(R.drawable.orange_btn_bg);
					reply_button.setVisibility(View.GONE);

				} else if (dataInfos.pei_type == 0
						&& dataInfos.order_status == 3) {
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

				} else if (dataInfos.order_status == 8
						&& dataInfos.comment_status == 1 && dataInfos.comment_info.comment_id != 0) {

					button.setVisibility(View.GONE);
					reply_button.setVisibility(View.VISIBLE);

					reply_button
							.setBackgroundResource(R.drawable.orange_btn_bg);
				} else {

					// For any other state the action button is hidden and the reply button shows
					// the status label on a gray background. Its click listener from init still
					// stays attached.
					button.setVisibility(View.GONE);
					reply_button.setVisibility(View.VISIBLE);
					reply_button.setBackgroundResource(R.drawable.gray_btn);
					reply_button.setText(dataInfos.order_status_label);
				}

				// An empty list leaves the adapter's earlier data and the list's earlier
				// visibility unchanged.
				if (apiResponse.data.products.size() != 0) {
					listView1.setVisibility(View.VISIBLE);
					List<Products> products = apiResponse.data.products;
					System.out
							.println(products + "_________________________");
					Productadapter.setDatas(products);
				}
				if (apiResponse.data.logs.size() != 0) {
					listView2.setVisibility(View.VISIBLE);
					List<Logs> logses = apiResponse.data.logs;
					System.out.println(logses + "_________________________");
					Logadapter.setDatas(logses);
				}
				/****************************评论*/
				if(apiResponse.data.comment_status==1){
					huifu.setVisibility(View.VISIBLE);
					content.setText(apiResponse.data.comment_info.content);
					if(apiResponse.data.comment_info.photo_list.size()==0){
						mPicLl.setVisibility(View.GONE);
					}else{
						mPicLl.setVisibility(View.VISIBLE);
						switch(apiResponse.data.comment_info.photo_list.size()){
						case 1:
							// Photo entries are paths joined onto Api.IMAGE_ADDRESS, and the
							// images left unused are set INVISIBLE so the row keeps its spacing.
							ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+apiResponse.data.comment_info.photo_list.get(0), image1);
							image2.setVisibility(View.INVISIBLE);
							image3.setVisibility(View.INVISIBLE);
							image4.setVisibility(View.INVISIBLE);
							break;
						case 2:
							ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+apiResponse.data.comment_info.photo_list.get(0), image1);
							ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+apiResponse.data.comment_info.photo_list.get(1), image2);
							image3.setVisibility(View.INVISIBLE);
							image4.setVisibility(View.INVISIBLE);
							break;
						case 3:
							ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+apiResponse.data.comment_info.photo_list.get(0), image1);
							ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+apiResponse.data.comment_info.photo_list.get(1), image2);
							ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+apiResponse.data.comment_info.photo_list.get(2), image3);
							image4.setVisibility(View.INVISIBLE);
							break;
						case 4:
							ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+apiResponse.data.comment_info.photo_list.get(0), image1);
							ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+apiResponse.data.comment_info.photo_list.get(1), image2);
							ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+apiResponse.data.comment_info.photo_list.get(2), image3);
							ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS+apiResponse.data.comment_info.photo_list.get(3), image4);
							break;
						}
						
					}
				}else{
					huifu.setVisibility(View.GONE);
				}

				ProgressHUD.dismiss();
				// The details container becomes visible only after a successful detail response.
				// On failure the user sees a tip dialog over the screen as it was.
				mDetailsLl.setVisibility(View.VISIBLE);

			} else {
				Utils.tipDialog(this, apiResponse.message);
			}
			break;
		case "biz/order/jiedan":
			// Each action case dismisses the "正在请求" overlay, and on error 0 it reloads the detail
			// quietly and shows a success tip.
			ProgressHUD.dismiss();
			if (apiResponse.error == 0) {
				request("biz/order/detail", false);
				Utils.tipDialog(this, getString(R.string.接单成功));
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
		case "biz/order/qiang":
			ProgressHUD.dismiss();
			if (apiResponse.error == 0) {
				request("biz/order/detail", false);
				Utils.tipDialog(getContext(), getString(R.string.自己送));
			} else {
				Utils.tipDialog(getContext(), apiResponse.message);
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
		default:
			break;
		}
	}

	/**
	 * 按钮请求方法
	 * 
	 * @param api
	 * @param order_id
	 */
	private void request(String api, String order_id) {
		// Unlike the detail overload, this always shows an overlay, and the response case for the
		// same path dismisses it.
		ProgressHUD.showLoadingMessage(this, getString(R.string.正在请求), false);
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

	/**
	 * 请求失败后的回调方法
	 */
	@Override
	public void onFailureOperation(String url) {
		// Handles a failure on any path, so the message cannot tell whether the detail load or an
		// action failed.
		ProgressHUD.dismiss();
		Utils.tipDialog(this, getString(R.string.Title_网络异常));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mService is assigned in init in both branches, so it is non-null here once onCreate has
		// run.
		mService.stop();
	}

	private void dialPhone(String title, final String mobile) {
		// The caption is the prompt followed by the number and "?". The negative button gets a
		// null listener and only closes the dialog.
		new ConfirmDialog(this)
				.setCaption(title + mobile + "?")
				.setNegativeButton(getString(R.string.取消空格), null)
				.setPositiveButton(getString(R.string.确认空格),
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// ACTION_CALL starts the call without opening the dialer first,
								// and it needs the CALL_PHONE permission.
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:" + mobile));
								startActivity(intent);
							}
						}).show();
	}

	/**
	 * Receives messages only from the connection opened to the saved address in init.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 is received and ignored. what 5 shows the "toast" string from the message
			// data, and any other value is dropped.
			switch (msg.what) {
			// 连接状态变化
			case 1:
				break;
			// 提示消息
			case 5:
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("toast"),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

}
