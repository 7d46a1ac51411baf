/*
 * Screen for choosing a Bluetooth printer. Turning the toggle on lists bonded devices and starts
 * discovery, and the broadcast receiver then fills a second list with found devices, skipping
 * bonded ones and repeated addresses. Tapping a row in either list stores that device's name and
 * address and asks the shared BluetoothService to connect. The service reports back through
 * mHandler, and on the connected state the screen saves the address in Global and opens the order
 * and printer screens. Global.isConnect mirrors the toggle, so a later visit reopens with the
 * lists already scanning.
 */
package com.renvoria.waimai.biz.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.eztlib.BluetoothService;
import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.PairAdapter;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
	private static final String TAG = "BluetoothActivity";
	/**
	 * Gates the state-change debug log in mHandler.
	 */
	private static final boolean D = true;
	private static final int REQUEST_CONNECT_DEVICE = 1;
	private static final int REQUEST_ENABLE_BT = 2;
	ImageView mBackIv;
	TextView mNameTv;
	ToggleButton mBusinessTb;
	ListViewForScrollView mPairLv;
	ListViewForScrollView mUnpairLv;
	private BluetoothAdapter mBtAdapter;
	/**
	 * Static, so the service outlives this screen. Each screen makes its own once Bluetooth is on,
	 * either in onStart or after the enable request returns OK, so a connect reports to that screen.
	 */
	public static BluetoothService mService = null;
	PairAdapter pairAdapter;
	PairAdapter unPairAdapter;
	/**
	 * pair and pairAddress are parallel by index. With no bonded devices, pair holds one
	 * placeholder while pairAddress stays empty, which the paired-list click guard depends on.
	 */
	List<String> pair = new ArrayList<>();
	List<String> pairAddress = new ArrayList<>();
	/**
	 * unpair and unpairAddress are parallel by index and grow together in the receiver.
	 */
	List<String> unpair = new ArrayList<>();
	List<String> unpairAddress = new ArrayList<>();
	/**
	 * Last tapped device, read by mHandler when the connected state arrives.
	 */
	private String mDeviceName;
	private String mDeviceAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth);
		initView();
	}

	private void initView(){
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mNameTv = (TextView) findViewById(R.id.title_name);
		mPairLv = (ListViewForScrollView) findViewById(R.id.set_pair_lv);
		mUnpairLv = (ListViewForScrollView) findViewById(R.id.set_unpair_lv);
		mBusinessTb = (ToggleButton) findViewById(R.id.set_business_tb);
		mBusinessTb.setOnCheckedChangeListener(this);
		mBackIv.setOnClickListener(this);
		mNameTv.setText(getResources().getString(R.string.Title_连接蓝牙打印机));
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// One receiver is registered under two filters; the single unregisterReceiver in onDestroy
		// removes both registrations.
		this.registerReceiver(mReceiver, filter);
		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(mReceiver, filter);
		// Get the local Bluetooth adapter
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// The listener is attached before this, so setChecked(true) fires onCheckedChanged at
		// once, listing bonded devices and starting discovery.
		if (Global.isConnect) {
			mBusinessTb.setChecked(true);
		} else {
			mBusinessTb.setChecked(false);
		}
		mPairLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Connect to the selected paired device; the none-paired row has no address.
				if (pairAddress.isEmpty()) {
					return;
				}
				// position indexes pairAddress and pair together, which holds because both were
				// filled in the same loop.
				BluetoothDevice device = mBtAdapter.getRemoteDevice(pairAddress.get(position));
				mDeviceName = pair.get(position);
				mDeviceAddress = pairAddress.get(position);
				mService.connect(device);
			}

		});
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "++onStart++");
		// If BT is not on, request that it be enabled.
		// The service will then be created during onActivityResult
		if (!mBtAdapter.isEnabled()) {
			Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
		} else {
			mService = new BluetoothService(this, mHandler);
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult" + resultCode);
		// Only the enable request is handled; if the user refuses to enable Bluetooth, the screen
		// closes.
		switch (requestCode) {

			case REQUEST_ENABLE_BT :
				if (resultCode == RESULT_OK) {
					mService = new BluetoothService(this, mHandler);
				} else {
					Log.d(TAG, "BT not enabled");
					Toast.makeText(this, getResources().getString(R.string.Title_未启用蓝牙), Toast.LENGTH_SHORT).show();
					finish();
				}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
			// unpairAddress is not cleared here; doDiscovery clears it together with unpair just
			// below.
			pair.clear();
			pairAddress.clear();
			unpair.clear();
			Global.isConnect = true;
			// If there are paired devices
			int mCount = pairedDevices.size();
			// Get a set of currently paired devices
			if (mCount > 0) {

				for (BluetoothDevice device : pairedDevices) {
					pair.add(device.getName());
					pairAddress.add(device.getAddress());
				}
			} else {
				String noDevices = getResources().getText(R.string.none_paired).toString();
				pair.add(noDevices);
			}
			pairAdapter = new PairAdapter(this, pair);
			pairAdapter.setPairAddress(pairAddress);
			mPairLv.setAdapter(pairAdapter);

			doDiscovery();
		} else {
			// Turning the toggle off only stops discovery; the lists already shown stay as they
			// are.
			Global.isConnect = false;
			// Make sure we're not doing discovery anymore
			if (mBtAdapter.isDiscovering()) {
				mBtAdapter.cancelDiscovery();
			}
		}
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Make sure we're not doing discovery anymore
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}

		// Unregister broadcast listeners
		this.unregisterReceiver(mReceiver);
	}

	// The Handler that gets information back from the BluetoothService
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 carries a state in arg1, handled per the inline labels; what 5 carries text
			// under "toast" in the message bundle.
			switch (msg.what) {

				// state change
				case 1 :
					if (D)
						Log.d(TAG, "MESSAGE_STATE_CHANGE:" + msg.arg1);
					switch (msg.arg1) {

						// connected
						case 3 :
							Log.e("++++++++", "MESSAGE_STATE_CHANGE=" + msg.arg1);
							Intent i = new Intent();
							i.setClass(getApplication(),
									OrderManageActivity.class);
							// The address is saved before both screens are started in this order,
							// so the printer screen is launched last.
							Global.bluetooth_address =mDeviceAddress;
							 i.putExtra("status", 2);
							 startActivity(i);
							startActivity(new Intent(getApplication(), PrinterActivity.class).putExtra("name", mDeviceName).putExtra("address", mDeviceAddress));
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.Title_连接成功),
									Toast.LENGTH_SHORT).show();
							break;

						// Both state values show the same connection-failed toast.
						case 0 :
						case 1 :
							Toast.makeText(getApplicationContext(), getResources().getString(R.string.Title_连接失败),
									Toast.LENGTH_SHORT).show();
							break;
					}
					break;
				// toast message
				case 5 :
					Toast.makeText(getApplicationContext(),
							msg.getData().getString("toast"),
							Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	// The BroadcastReceiver that listens for discovered devices and
	// shows a notice when discovery finishes without any device
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// When discovery finds a device
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// If it's already paired, skip it, because it's been listed
				// already
				if (device.getBondState() != BluetoothDevice.BOND_BONDED) {

					if (Utils.isEmpty(device.getName())) {
						if (unpairAddress.size() != 0) {
							// 查看未配对列表的addr是否存在，防止重复添加未配对列表
							boolean isExit = false;
							for (int i = 0; i < unpairAddress.size(); i++) {
								if (unpairAddress.get(i).equals(
										device.getAddress())) {
									isExit = true;
								}
							}
							if (!isExit) {
								unpair.add(getResources().getString(R.string.Title_未知));
								unpairAddress.add(device.getAddress());
							}
						} else {
							unpairAddress.add(device.getAddress());
							unpair.add(getResources().getString(R.string.Title_未知));
						}
					} else {
						if (unpairAddress.size() != 0) {
							// 查看未配对列表的addr是否存在，防止重复添加未配对列表
							boolean isExit = false;
							for (int i = 0; i < unpairAddress.size(); i++) {
								if (unpairAddress.get(i).equals(
										device.getAddress())) {
									isExit = true;
								}
							}
							if (!isExit) {
								unpair.add(device.getName());
								unpairAddress.add(device.getAddress());
							}
						} else {
							unpairAddress.add(device.getAddress());
							unpair.add(device.getName());
						}
					}
				}
				// When discovery is finished without any device, show a notice
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {
				// The notice shows only when discovery ends with no unpaired device collected.
				if (unpair.size() == 0) {
					String noDevices = getResources().getText(R.string.none_found).toString();
					Toast.makeText(getApplicationContext(), noDevices, Toast.LENGTH_SHORT).show();
				}
			}
			// The adapter and click listener are rebuilt after every broadcast, so the list shows
			// the current contents of unpair.
			unPairAdapter = new PairAdapter(BluetoothActivity.this, unpair);
			mUnpairLv.setAdapter(unPairAdapter);

			mUnpairLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Connect to the selected unpaired device
					BluetoothDevice device = mBtAdapter
							.getRemoteDevice(unpairAddress.get(position));
					mDeviceName = unpair.get(position);
					mDeviceAddress = unpairAddress.get(position);
					mService.connect(device);
				}

			});
		}
	};

	private void doDiscovery() {

		Log.e(TAG, "doDiscovery()");
		// If we're already discovering, stop it
		if (mBtAdapter.isDiscovering()) {
			mBtAdapter.cancelDiscovery();
		}
		//清空交换值，否则重复!
		unpairAddress.clear();
		unpair.clear();
		mBtAdapter.startDiscovery();
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow uses this listener; it sets the refresh flag before closing, as
		// onBackPressed does.
		Global.SHOPCART_REFRESH = true;
		finish();
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Global.SHOPCART_REFRESH = true;
		finish();
	}
}
