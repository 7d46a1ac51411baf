/*
 * Lets the user pick a Bluetooth printer from bonded devices or from devices found by discovery,
 * then connects to it through a BluetoothService and opens the order screen when the service
 * reports a connection. The toggle drives both lists. Switching it on fills the paired list from
 * the adapter's bonded set and starts discovery, and the ACTION_FOUND broadcasts then build the
 * unpaired list. Switching it off stops discovery. Each list is backed by a name list and an
 * address list kept in the same order, so a tapped row's position picks both, and the chosen
 * address is saved before connect so the handler can store it globally.
 */
package com.brivevel.waimai.biz.activity;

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
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.adapter.PairAdapter;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.Utils;
import com.renvoria.waimai.biz.widget.ListViewForScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BluetoothActivity extends BaseActivity  implements CompoundButton.OnCheckedChangeListener,View.OnClickListener{
    /**
     * Debug switch: when true, onStart, onActivityResult, doDiscovery and the handler write to the
     * log under TAG.
     */
    private static final boolean D = true;
    private static final String TAG = "BluetoothActivity";
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private BluetoothAdapter mBtAdapter ;
    private String mDeviceName, mDeviceAddress;
    /**
     * Names and addresses of bonded devices, filled in one loop in onCheckedChanged so index i in
     * one matches index i in the other.
     */
    List<String> pair = new ArrayList<>();
    List<String> pairAddress=new ArrayList<>();
    /**
     * Names and addresses of discovered devices that are not bonded. doDiscovery clears them and
     * mReceiver appends to both, so a row position in the unpaired list indexes both.
     */
    List<String> unpair=new ArrayList<>();
    List<String> unpairAddress=new ArrayList<>();
    ListViewForScrollView mPairLv;
    ListViewForScrollView mUnpairLv;
    ImageView mBackIv;
    TextView mNameTv;
    ToggleButton mBusinessTb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bluetooth);
        initView();
    }
    PairAdapter pairAdapter,unPairAdapter;
    private void initView(){
        mBackIv = (ImageView) findViewById(R.id.title_back);
        mNameTv = (TextView) findViewById(R.id.title_name);
        mPairLv = (ListViewForScrollView) findViewById(R.id.set_pair_lv);
        mUnpairLv = (ListViewForScrollView) findViewById(R.id.set_unpair_lv);
        mBusinessTb = (ToggleButton) findViewById(R.id.set_business_tb);
        // The listener is attached before setChecked below, so if that call changes the state it
        // runs onCheckedChanged at once, which lists bonded devices and starts discovery as the
        // screen opens.
        mBusinessTb.setOnCheckedChangeListener(this);
        mBackIv.setOnClickListener(this);
        mNameTv.setText(getResources().getString(R.string.Title_连接蓝牙打印机));
        // One receiver is registered for two actions. ACTION_FOUND adds devices and
        // ACTION_DISCOVERY_FINISHED reports an empty result, and the single unregister in
        // onDestroy removes both filters.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        this.registerReceiver(mReceiver, filter);
        filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);
        // Assigned before the toggle is set, because onCheckedChanged reads it.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Global.isConnect carries the toggle state from one visit to the next, and
        // onCheckedChanged writes it.
        if(Global.isConnect){
            mBusinessTb.setChecked(true);
        }else{
            mBusinessTb.setChecked(false);
        }
        mPairLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes pair and pairAddress together, so both lists must stay in
                // the same order. The none-paired row has no address.
                if (pairAddress.isEmpty()) {
                    return;
                }
                BluetoothDevice device = mBtAdapter.getRemoteDevice(pairAddress.get(position));
                // The name and address are saved before connect so the handler, which runs after
                // the service reports back, can read the chosen address.
                mDeviceName=pair.get(position);
                mDeviceAddress=pairAddress.get(position);
                mService.connect(device);
            }
        });

    }
    /**Service**/
    public static BluetoothService mService = null;

    @Override
    protected void onStart() {
        super.onStart();
        if (D) Log.d(TAG, "++onStart++");
        // If BT is not on, request that it be enabled.
        if (!mBtAdapter.isEnabled()) {
            Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
            // Otherwise, setup the session
        } else {
            // Each screen makes its own service, so a connect reports to that screen.
            mService = new BluetoothService(this, mHandler);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (D) Log.d(TAG, "onActivityResult" + resultCode);
        // Only REQUEST_ENABLE_BT is handled. A refusal closes the screen because no service can be
        // built.
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == RESULT_OK) {
                    // Bluetooth is now enabled, so set up a session
                    mService = new BluetoothService(this, mHandler);
                } else {
                    // User did not enable Bluetooth or an error occurred
                    Log.d(TAG, "BT not enabled");
                    Toast.makeText(this, getResources().getString(R.string.Title_未启用蓝牙), Toast.LENGTH_SHORT).show();
                    finish();
                }
        }
    }
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            // Rebuilds the paired list from the bonded set. Example: two bonded printers give
            // pair=[nameA,nameB] and pairAddress=[addrA,addrB] in the set's iteration order. Zero
            // bonded devices give pair=[none_paired] with pairAddress empty, and the row click
            // ignores that row.
            Set<BluetoothDevice> pairedDevices = mBtAdapter.getBondedDevices();
            pair.clear();
            pairAddress.clear();
            unpair.clear();
            Global.isConnect=true;
            int  mCount = pairedDevices.size();
            if (mCount > 0) {
                for (BluetoothDevice device : pairedDevices) {
                    pair.add(device.getName());
                    pairAddress.add(device.getAddress());
                }
            }else{
                String noDevices =  getResources().getText(R.string.none_paired).toString();
                pair.add(noDevices);
            }
            pairAdapter = new PairAdapter(this,pair);
            // The adapter gets the same address list, so its rows and addresses line up.
            pairAdapter.setPairAddress(pairAddress);
            mPairLv.setAdapter(pairAdapter);
            // Results from discovery arrive later through mReceiver, not here.
            doDiscovery();
        }else{
            // Switching off only stops discovery; the lists already on screen stay as they are.
            Global.isConnect=false;
            if (mBtAdapter.isDiscovering()) {
                mBtAdapter.cancelDiscovery();
            }
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Discovery runs in the adapter beyond this screen's lifetime, so it is cancelled here.
        if (mBtAdapter != null) {
            mBtAdapter.cancelDiscovery();
        }
        this.unregisterReceiver(mReceiver);
    }
    /**
     * Restarts discovery from empty unpaired lists. A scan already running is cancelled first so
     * that startDiscovery begins a fresh one.
     */
    private void doDiscovery() {
        if (D) Log.e(TAG, "doDiscovery()");
        // If we're already discovering, stop it
        if (mBtAdapter.isDiscovering()) {
            mBtAdapter.cancelDiscovery();
        }
        unpairAddress.clear();
        unpair.clear();
        // Request discover from BluetoothAdapter
        mBtAdapter.startDiscovery();
    }
    /**
     * Runs for each broadcast. After either action it rebuilds the unpaired adapter from unpair
     * and sets the row click again, so the list shows every device added so far.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                // Get the BluetoothDevice object from the Intent
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // If it's already paired, skip it, because it's been listed already
                boolean isExit=false;
                // Bonded devices are skipped because the paired list already shows them. An
                // unbonded device is added only when its address is not yet in unpairAddress, and
                // a blank name is shown as the unknown title. Example: the same printer reported
                // twice in one scan is listed once.
                if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    if(Utils.isEmpty(device.getName())){
                        if(unpairAddress.size()!=0) {
                            for (int index = 0; index < unpairAddress.size(); index++) {
                                if(unpairAddress.get(index).equals(device.getAddress())){
                                    isExit=true;
                                }
                            }
                            if(!isExit){
                                unpair.add(getResources().getString(R.string.Title_未知));
                                unpairAddress.add(device.getAddress());
                            }
                        }else{
                            unpairAddress.add(device.getAddress());
                            unpair.add(getResources().getString(R.string.Title_未知));
                        }
                    }else{
                        if(unpairAddress.size()!=0) {
                            for (int index = 0; index < unpairAddress.size(); index++) {
                                if(unpairAddress.get(index).equals(device.getAddress())){
                                    isExit=true;
                                }
                            }
                            if(!isExit){
                                unpair.add(device.getName());
                                unpairAddress.add(device.getAddress());
                            }
                        }else{
                            unpairAddress.add(device.getAddress());
                            unpair.add(device.getName());
                        }
                    }
                }
            // When discovery is finished without any device, tell the user
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // unpair is empty only when the scan added no unbonded device, since every added
                // device gets a label.
                if (unpair.size() == 0) {
                    String noDevices =  getResources().getText(R.string.none_found).toString();
                    Toast.makeText(getApplicationContext(),noDevices, Toast.LENGTH_SHORT).show();
                }
            }

            unPairAdapter = new PairAdapter(BluetoothActivity.this,unpair);
            mUnpairLv.setAdapter(unPairAdapter);
            mUnpairLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes unpairAddress and unpair together; this holds
                    // because mReceiver appends to both in every branch.
                    BluetoothDevice device = mBtAdapter.getRemoteDevice(unpairAddress.get(position));
                    mDeviceName=unpair.get(position);
                    mDeviceAddress=unpairAddress.get(position);
                    mService.connect(device);
                }
            });
        }
    };
    /**
     * Created on the main thread, so the service's messages are handled there. what 1 with arg1 0
     * or 1 shows the failure toast, and what 1 with arg1 3 saves the address and opens
     * OrderManageActivity with status 2. what 5 shows the text stored under the "toast" key.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (D) Log.d(TAG, "MESSAGE_STATE_CHANGE:" + msg.arg1);
                    switch (msg.arg1) {
                        case 0:
                        case 1:
                            Toast.makeText(getApplicationContext(),  getResources().getString(R.string.Title_连接失败), Toast.LENGTH_SHORT).show();
                            break;
                        case 3:
                            Log.e("++++++++","MESSAGE_STATE_CHANGE="+msg.arg1);
                            Intent i = new Intent();
                            i.setClass(getApplication(), OrderManageActivity.class);
                            // mDeviceAddress was set by the row click that started this
                            // connection.
                            Global.bluetooth_address=mDeviceAddress;
                            i.putExtra("status", 2);
                            startActivity(i);
                            Toast.makeText(getApplicationContext(),  getResources().getString(R.string.Title_连接成功), Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;
                case 5:
                    Toast.makeText(getApplicationContext(), msg.getData().getString("toast"),
                            Toast.LENGTH_SHORT).show();
                    break;

            }
        }
    };

    @Override
    public void onClick(View v) {
        // Sets the shared refresh flag before finishing. The back icon is the only view registered
        // with this listener.
        Global.SHOPCART_REFRESH=true;
        finish();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Global.SHOPCART_REFRESH=true;
        finish();
    }
    @Override
    public void onSuccesOperation(String url, ApiResponse apiResponse) {

    }
}
