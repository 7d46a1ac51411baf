/*
 * Bluetooth printer screen for the device named in the launching intent. It lets the user pick a
 * copy count from 1 to 99 and a receipt style, then builds a fixed sample receipt that many times
 * through the PrinterEscCmd field printer. onCreate reads the "name" and "address" extras, and
 * init creates a BluetoothService bound to mHandler, which turns the service's messages into
 * toasts. The break label toggles between connecting and stopping by comparing its own text. The
 * style label is refreshed from Global when PrinterStyleActivity returns, and onDestroy stops the
 * service.
 */
package com.renvoria.waimai.biz.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.eztlib.BluetoothService;
import com.eztlib.PrinterEscCmd;
import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 功能： 蓝牙打印机
 */
public class PrinterActivity extends BaseActivity implements View.OnClickListener{

	private TextView title_name;
    private ImageView title_back;
    
	/**
	 * Null when the device has no Bluetooth adapter; in that case init finishes the screen.
	 */
	private BluetoothAdapter mBtAdapter; 
	/**
	 * This screen's own connection, bound to its mHandler and stopped when the screen is destroyed.
	 */
	public BluetoothService mService = null; 
	
	private TextView mStatusTv,mNumberTv,mStyleTv,mBreakTv,mSpaceTv;
	private ImageView mAddIv,mSubIv;
	private TextView mBluetoothNameTv;
	/**
	 * Name and address come from the intent extras. Connecting needs the address; if it is null, a
	 * tap on the connect label does nothing.
	 */
	String mDeviceName,mDeviceAddress;
	Button mPrintBtn;
	
	/**
	 * ESC command builder shared by both receipt methods. Each receipt begins by calling escInit
	 * on it.
	 */
	PrinterEscCmd printer = new PrinterEscCmd();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer);
		 Intent i = getIntent();
		mDeviceName = i.getExtras().getString("name");
		mDeviceAddress = i.getExtras().getString("address");
		init();
	}
	private void init() {
		 title_name = (TextView) findViewById(R.id.title_name);
		 title_name.setText(R.string.蓝牙打印机);

		 title_back = (ImageView) findViewById(R.id.title_back);
		 title_back.setOnClickListener(this);
		 

		mStatusTv= (TextView) findViewById(R.id.printer_status) ;
		mAddIv= (ImageView) findViewById(R.id.printer_add) ;
		mSubIv= (ImageView) findViewById(R.id.printer_sub) ;
		mNumberTv= (TextView) findViewById(R.id.printer_num) ;
		mStyleTv= (TextView) findViewById(R.id.printer_style) ;
		mBluetoothNameTv=(TextView) findViewById(R.id.printer_bluetooth_name);
 		mBreakTv= (TextView) findViewById(R.id.printer_break_btn) ;
 		 mPrintBtn = (Button) findViewById(R.id.printer_print_btn);
 		 

 		// Because mService is created before the adapter check, it is already non-null when
 		// onDestroy calls stop, even if init finishes the screen early.
 		mService = new BluetoothService(this, mHandler);
    	
		 mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		 
		 // 蓝牙不可用的情况
	        if (mBtAdapter == null) {
	            Toast.makeText(this, R.string.蓝牙不能用, Toast.LENGTH_SHORT).show();
	            // finish only schedules closing. The listeners in the else branch are never set,
	            // so no button on the screen reacts while it closes.
	            finish();
	        } else {
	        	mBluetoothNameTv.setText(mDeviceName);
	        	// number starts at 1, the same lower bound the minus button enforces.
	        	mNumberTv.setText(""+number);

	            mAddIv.setOnClickListener(this);
	            mSubIv.setOnClickListener(this);
	            
	            mStyleTv.setOnClickListener(this);
	            
	            mBreakTv.setOnClickListener(this);
	            mPrintBtn.setOnClickListener(this);
	            
 	        }
	}
	 /**
	  * Initialized when the activity is constructed, so it is already set when init passes it to
	  * BluetoothService. The no-argument Handler binds to the thread that creates the activity,
	  * which is why toasts can be shown directly. When msg.what is 1, arg1 3 shows the success
	  * toast, 0 or 1 shows the failure toast, and any other value is ignored. When msg.what is 5,
	  * it shows the "toast" string from the message's bundle.
	  */
	 private final Handler mHandler = new Handler() {
	        @Override
	        public void handleMessage(Message msg) {
	            switch (msg.what) {
	            case 1: // 连接状态变化
	                switch (msg.arg1) {
	                case 3: // 已连接
	                	 Toast.makeText(getApplicationContext(), getString(R.string.Title_连接成功), Toast.LENGTH_SHORT).show();
	                    break;
	                case 0:
	                case 1:
	                	 Toast.makeText(getApplicationContext(), getString(R.string.Title_连接失败), Toast.LENGTH_SHORT).show();
	                    break;
	                }
	                break;
	            case 5: // 提示消息
	                Toast.makeText(getApplicationContext(), msg.getData().getString("toast"),
	                        Toast.LENGTH_SHORT).show();
	                break;
	            }
	        }
	    };
 	/**
 	 * Copy count, kept between 1 and 99 by the plus and minus branches. For example, at 99 a plus
 	 * tap only shows a toast and the count stays 99.
 	 */
 	int number = 1;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back:
			finish();
			break;
		case R.id.printer_add:
			if(number==99){
				Toast.makeText(PrinterActivity.this,R.string.不能再加啦,Toast.LENGTH_SHORT).show();
			}else{
				number++;
				mNumberTv.setText(""+number);
			}
			break;
		case R.id.printer_sub:
			if(number==1){
				Toast.makeText(PrinterActivity.this,R.string.不能再减啦,Toast.LENGTH_SHORT).show();
			}else{
				number--;
				mNumberTv.setText(""+number);
			}
			break;
		case R.id.printer_style:
			Intent i = new Intent();
			i.setClass(PrinterActivity.this, PrinterStyleActivity.class);
			startActivity(i);
			break;
		case R.id.printer_break_btn://断开连接或连接
			// The label text doubles as the connection state. If it reads the disconnect text, the
			// service is stopped and the label switches to connect; otherwise a connect starts.
			// The label switches as soon as connect is called, not when the handler reports the
			// result.
			String status = mBreakTv.getText().toString();
			if(status.equals(getString(R.string.断开))){
				mService.stop();
				mBreakTv.setText(R.string.连接);
				mBreakTv.setTextColor(getResources().getColor(R.color.theme_color));
			}else{
				if (mDeviceAddress != null) {
					BluetoothDevice device = mBtAdapter.getRemoteDevice(mDeviceAddress);
					// Attempt to connect to the device
					mService.connect(device);
					mBreakTv.setText(getString(R.string.断开));
					mBreakTv.setTextColor(getResources().getColor(R.color.red));
				}
			}
			break;
		case R.id.printer_print_btn:
			// The style is chosen by comparing the style label with the style-one string, and any
			// other text selects ticketdemo2. Each loop pass builds one full receipt, so a number
			// of 3 builds three.
			String style = mStyleTv.getText().toString();
			for(int j=0;j<number;j++){
				if(style.equals(getString(R.string.样式一))){
					ticketdemo1();
				}else{
					ticketdemo2();
				}
			}
			break;
		}
	}
	
	/**
	 * Builds one sample receipt with fixed items and prices. If escInit returns false, it only
	 * shows an error toast. Otherwise it sets the font and center alignment for the header, then
	 * left alignment and no bold for the body, and enlargement and bold for the customer block
	 * before re-centering the footer. Each setting is issued before the text it should affect, so
	 * moving a setting call changes which lines it applies to.
	 */
	private void ticketdemo1() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		String printdate = sDateFormat.format(new Date());

		// Three tab positions for the column layout. They are passed again before each item row,
		// and each escmaketab before a value moves to the next position, so the name, amount and
		// quantity line up in columns.
		byte[] positiontab = new byte [] { 12,20,28 }; 
		
		if (printer.escInit() == false) {
			Toast.makeText(getApplicationContext(), R.string.打印数据出错,Toast.LENGTH_SHORT).show();
		} else {
			printer.escCharFont(PrinterEscCmd.LOAD_ID.FONT_24.getValue());
			printer.escAlign(PrinterEscCmd.ALIGN_MODE.ALIGN_Mid.getValue());
			
			printer.escPrintText("#19"+getString(R.string.江湖外卖r));
			printer.escWHEnlarge(PrinterEscCmd.ENLARGE_MODE.ENLARGE_N.getValue());
			printer.escAlign(PrinterEscCmd.ALIGN_MODE.ALIGN_Lift.getValue());
			printer.escBold(false);
			printer.escPrintText(getString(R.string.第一联r));
			printer.escPrintText(getString(R.string.功夫煲仔)+"\r");
			printer.escPrintText("------------------------------- \r");
			printer.escPrintText(getString(R.string.订单时间)+printdate + "\r");
			printer.escPrintText(getString(R.string.支付方式)+getString(R.string.支付宝支付已付)+ "\r");
			printer.escPrintText("------------------------------- \r");
			printer.escPrintText(getString(R.string.顾客留言)+getString(R.string.支付宝支付已付)+ "\r");
			printer.escPrintText("------------------------------- \r");
			printer.escPrintText(getString(R.string.商品详情));
			
			printer.escpositiontab(positiontab, positiontab.length);//缩进距离定义
			
			printer.escmaketab();
			printer.escPrintText(getString(R.string.金额));
			printer.escmaketab();
			printer.escPrintText(getString(R.string.数量));
			printer.escPrintText("\r");
			printer.escPrintText(getString(R.string.萝卜丝炒肉));
			printer.escpositiontab(positiontab, positiontab.length);//缩进距离定义
			printer.escmaketab();
			printer.escPrintText("10.00");
			printer.escmaketab();
			printer.escPrintText("x1");
			printer.escPrintText("\r");
			
			printer.escPrintText(getString(R.string.西红柿炒蛋));
			printer.escpositiontab(positiontab, positiontab.length);//缩进距离定义
			printer.escmaketab();
			printer.escPrintText("10.00");
			printer.escmaketab();
			printer.escPrintText("x1");
			printer.escPrintText("\r");
			
			printer.escPrintText(getString(R.string.回锅肉));
			printer.escpositiontab(positiontab, positiontab.length);//缩进距离定义
			printer.escmaketab();
			printer.escPrintText("12.00");
			printer.escmaketab();
			printer.escPrintText("x1");
			printer.escPrintText("\r");
			
			// This row has only one tabbed value, so it fills just the amount column.
			printer.escPrintText(getString(R.string.优惠信息));
			printer.escpositiontab(positiontab, positiontab.length);//缩进距离定义
			printer.escmaketab();
			printer.escPrintText("-12.00");
			printer.escPrintText("\r");
			
			printer.escPrintText("------------------------------- \r");
			printer.escPrintText(getString(R.string.合计3元)+"\r");
			printer.escPrintText(getString(R.string.支付方式)+getString(R.string.支付宝支付已付)+ "\r");
			printer.escPrintText("------------------------------- \r");
			printer.escPrintText(getString(R.string.顾客信息)+"\r");
			printer.escWHEnlarge(PrinterEscCmd.ENLARGE_MODE.ENLARGE_3.getValue());
			printer.escBold(true);
			printer.escPrintText(getString(R.string.李勇)+"\r");
			printer.escPrintText("13000000000\r");
			printer.escPrintText(getString(R.string.随意写的)+"\r");
			printer.escPrintText("\r");
			
			printer.escAlign(PrinterEscCmd.ALIGN_MODE.ALIGN_Mid.getValue());
			printer.escPrintText("#19"+getString(R.string.江湖外卖r));
		}
		
	}
	/**
	 * Issues the same command sequence as ticketdemo1 step for step, so both styles currently give
	 * the same receipt. A layout change for one style belongs only in that style's method.
	 */
	private void ticketdemo2() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd  HH:mm:ss");
		String printdate = sDateFormat.format(new Date());

		byte[] positiontab = new byte [] { 12,20,28 }; 
		
		if (printer.escInit() == false) {
			Toast.makeText(getApplicationContext(), R.string.打印数据出错,Toast.LENGTH_SHORT).show();
		} else {
			printer.escCharFont(PrinterEscCmd.LOAD_ID.FONT_24.getValue());
			printer.escAlign(PrinterEscCmd.ALIGN_MODE.ALIGN_Mid.getValue());
			
			printer.escPrintText("#19"+getString(R.string.江湖外卖r));
			printer.escWHEnlarge(PrinterEscCmd.ENLARGE_MODE.ENLARGE_N.getValue());
			printer.escAlign(PrinterEscCmd.ALIGN_MODE.ALIGN_Lift.getValue());
			printer.escBold(false);
			printer.escPrintText(getString(R.string.第一联r));
			printer.escPrintText(getString(R.string.功夫煲仔)+"\r");
			printer.escPrintText("------------------------------- \r");
			printer.escPrintText(getString(R.string.订单时间)+printdate + "\r");
			printer.escPrintText(getString(R.string.支付方式)+getString(R.string.支付宝支付已付)+ "\r");
			printer.escPrintText("------------------------------- \r");
			printer.escPrintText(getString(R.string.顾客留言)+getString(R.string.支付宝支付已付)+ "\r");
			printer.escPrintText("------------------------------- \r");
			printer.escPrintText(getString(R.string.商品详情));
			
			printer.escpositiontab(positiontab, positiontab.length);//缩进距离定义

			printer.escmaketab();
			printer.escPrintText(getString(R.string.金额));
			printer.escmaketab();
			printer.escPrintText(getString(R.string.数量));
			printer.escPrintText("\r");
			printer.escPrintText(getString(R.string.萝卜丝炒肉));
			printer.escpositiontab(positiontab, positiontab.length);//缩进距离定义

			printer.escmaketab();
			printer.escPrintText("10.00");
			printer.escmaketab();
			printer.escPrintText("x1");
			printer.escPrintText("\r");
			
			printer.escPrintText(getString(R.string.西红柿炒蛋));
			printer.escpositiontab(positiontab, positiontab.length);//缩进距离定义

			printer.escmaketab();
			printer.escPrintText("10.00");
			printer.escmaketab();
			printer.escPrintText("x1");
			printer.escPrintText("\r");
			
			printer.escPrintText(getString(R.string.回锅肉));
			printer.escpositiontab(positiontab, positiontab.length);//缩进距离定义

			printer.escmaketab();
			printer.escPrintText("12.00");
			printer.escmaketab();
			printer.escPrintText("x1");
			printer.escPrintText("\r");
			
			printer.escPrintText(getString(R.string.优惠信息));
			printer.escpositiontab(positiontab, positiontab.length);//缩进距离定义

			printer.escmaketab();
			printer.escPrintText("-12.00");
			printer.escPrintText("\r");
			
			printer.escPrintText("------------------------------- \r");
			printer.escPrintText(getString(R.string.合计3元)+"\r");
			printer.escPrintText(getString(R.string.支付方式)+getString(R.string.支付宝支付已付)+ "\r");
			printer.escPrintText("------------------------------- \r");
			printer.escPrintText(getString(R.string.顾客信息)+"\r");
			printer.escWHEnlarge(PrinterEscCmd.ENLARGE_MODE.ENLARGE_3.getValue());
			printer.escBold(true);
			printer.escPrintText(getString(R.string.李勇)+"\r");
			printer.escPrintText("13000000000\r");
			printer.escPrintText(getString(R.string.随意写的)+"\r");
			printer.escPrintText("\r");
			
			printer.escAlign(PrinterEscCmd.ALIGN_MODE.ALIGN_Mid.getValue());
			printer.escPrintText("#19"+getString(R.string.江湖外卖r));
		}
		
	}
	@Override
    protected void onResume() {
		super.onResume();
		// PrinterStyleActivity sets Global.BluetoothStyle and raises this flag before it finishes.
		// The flag is cleared after the style is copied, so later resumes leave the label
		// unchanged.
		if(Global.SHOPCART_REFRESH){
	    	mStyleTv.setText(Global.BluetoothStyle);
	    	Global.SHOPCART_REFRESH = false;
	    }
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mService.stop();
	}
	
}
