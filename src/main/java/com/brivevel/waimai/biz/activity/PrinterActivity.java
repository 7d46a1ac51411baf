/*
 * Connects to a chosen Bluetooth printer, lets the user pick a copy count and a receipt style, and
 * prints that many receipts. The launching intent supplies the device name and address. A
 * BluetoothService created in init sends its events to mHandler, which turns them into toasts. The
 * connect label toggles the service by comparing its own text, and the print button runs one
 * receipt builder per copy on the shared PrinterEscCmd. onResume copies a style from Global into
 * the style label when Global's refresh flag is set.
 */
package com.brivevel.waimai.biz.activity;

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
import com.eztlib.PrinterEscCmd.ALIGN_MODE;
import com.eztlib.PrinterEscCmd.ENLARGE_MODE;
import com.eztlib.PrinterEscCmd.LOAD_ID;
import com.renvoria.waimai.biz.BaseActivity;
import com.brivevel.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;

import java.text.SimpleDateFormat;
import java.util.Date;
import com.renvoria.waimai.biz.activity.PrinterStyleActivity;

public class PrinterActivity extends BaseActivity implements View.OnClickListener {
	private ImageView title_back;
	private TextView title_name;
	private TextView mStatusTv;
	private ImageView mAddIv, mSubIv;
	private TextView mNumberTv;
	private TextView mStyleTv, mBluetoothNameTv, mBreakTv;
	Button mPrintBtn;
	String mDeviceName;
	String mDeviceAddress;
	private BluetoothAdapter mBtAdapter;
	/**
	 * Copy count. It starts at 1 and is kept between 1 and 99 by the add and subtract handlers.
	 */
	int number = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer);
		Intent i = getIntent();
		// The intent must carry extras. The address may be null; in that case tapping connect does
		// nothing.
		mDeviceName = i.getExtras().getString("name");
		mDeviceAddress = i.getExtras().getString("address");
		init();
	}

	private void init() {
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText(R.string.蓝牙打印机);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		mStatusTv = (TextView) findViewById(R.id.printer_status);
		mAddIv = (ImageView) findViewById(R.id.printer_add);
		mSubIv = (ImageView) findViewById(R.id.printer_sub);
		mNumberTv = (TextView) findViewById(R.id.printer_num);
		mStyleTv = (TextView) findViewById(R.id.printer_style);
		mBluetoothNameTv = (TextView) findViewById(R.id.printer_bluetooth_name);
		mBreakTv = (TextView) findViewById(R.id.printer_break_btn);
		mPrintBtn = (Button) findViewById(R.id.printer_print_btn);
		// The service is created before the adapter check, bound to this screen's handler, and
		// stopped when the screen is destroyed.
		mService = new BluetoothService(this, mHandler);
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();
		// With no adapter the screen closes before the count, style, connect and print listeners
		// are attached. Only the back arrow is wired.
		if (mBtAdapter == null) {
			Toast.makeText(this, R.string.蓝牙不能用, Toast.LENGTH_SHORT).show();
			finish();
		} else {
			mBluetoothNameTv.setText(mDeviceName);
			mNumberTv.setText("" + number);
			mAddIv.setOnClickListener(this);
			mSubIv.setOnClickListener(this);
			mStyleTv.setOnClickListener(this);
			mBreakTv.setOnClickListener(this);
			mPrintBtn.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.printer_add:
			// Equality checks are enough because number starts at 1 and moves one step at a time.
			// At 99 a further tap only shows a toast, and at 1 a subtract tap does the same.
			if (number == 99) {
				Toast.makeText(this, R.string.不能再加啦, Toast.LENGTH_SHORT).show();
			} else {
				number++;
				mNumberTv.setText("" + number);
			}
			break;
		case R.id.printer_sub:
			if (number == 1) {
				Toast.makeText(this, R.string.不能再减啦, Toast.LENGTH_SHORT).show();
			} else {
				number--;
				mNumberTv.setText("" + number);
			}
			break;
		case R.id.printer_style:
			Intent i = new Intent();
			i.setClass(this, PrinterStyleActivity.class);
			startActivity(i);
			break;
		case R.id.printer_break_btn:
			// The label text itself holds the connection state. If it reads 断开, the service is
			// stopped and the label becomes 连接 in the theme color. Otherwise a connect is
			// requested and the label flips at once, before the handler reports success or
			// failure.
			String status=mBreakTv.getText().toString();
			if(status.equals(this.getString(R.string.断开))){
				mService.stop();
				mBreakTv.setText(R.string.连接);
				mBreakTv.setTextColor(this.getResources().getColor(R.color.theme_color));
			}else{
				if (mDeviceAddress != null) {
					BluetoothDevice device = mBtAdapter.getRemoteDevice(mDeviceAddress);
					mService.connect(device);
					mBreakTv.setText(getString(R.string.断开));
					mBreakTv.setTextColor(this.getResources().getColor(R.color.red));
				}

			}
			break;
		case R.id.printer_print_btn:
			// The style is read from the label at print time, so whatever onResume last wrote
			// there decides which builder runs. Each copy rebuilds the whole receipt; a count of 3
			// runs the builder three times.
			String style = mStyleTv.getText().toString();
			for (int j = 0; j < number; j++) {
				if (style.equals(getString(R.string.样式一))) {
					ticketdemo1();
				} else {
					ticketdemo2();
				}
			}
			break;
		default:
			break;
		}
	}

	public BluetoothService mService = null;
	/**
	 * Created with the default constructor while the activity is constructed on the main thread,
	 * so it is bound to the main looper and its toasts run on the UI thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// connection state changed
			case 1:
				// Only the arg1 values listed produce a toast; any other value is ignored.
				switch (msg.arg1) {
				case 3:
					Toast.makeText(getApplicationContext(),
							getString(R.string.Title_连接成功), Toast.LENGTH_SHORT).show();
					break;
				case 0:
				case 1:
					Toast.makeText(getApplicationContext(),
							getString(R.string.Title_连接失败), Toast.LENGTH_SHORT)
							.show();
					break;
				}
				break;
			// toast message from the service
			case 5:
				// The text is read from the message's data Bundle under the key "toast".
				Toast.makeText(getApplicationContext(),
						msg.getData().getString("toast"), Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};
	/**
	 * One command builder is shared by both receipt methods and by every copy in a print loop.
	 */
	PrinterEscCmd printer = new PrinterEscCmd();

	private void ticketdemo1() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd  HH:mm:ss");
		String printdate = sDateFormat.format(new Date());

		// The same three values are passed to escpositiontab before each table row. Each
		// escmaketab then comes before the next column's text.
		byte[] positiontab = { 12, 20, 28 };

		// Each receipt begins by calling escInit. If it returns false, nothing is built and only
		// an error toast appears.
		if (!printer.escInit()) {
			Toast.makeText(getApplicationContext(), R.string.打印数据出错,
					Toast.LENGTH_SHORT).show();
		} else {
			// 打印订单第一部分
			printer.escCharFont(LOAD_ID.FONT_24.getValue());
			printer.escAlign(ALIGN_MODE.ALIGN_Mid.getValue());
			printer.escPrintText("#19" + this.getString(R.string.江湖外卖r));
			printer.escWHEnlarge(ENLARGE_MODE.ENLARGE_N.getValue());
			printer.escAlign(ALIGN_MODE.ALIGN_Lift.getValue());

			printer.escBold(false);
			printer.escPrintText(getString(R.string.第一联r));
			printer.escPrintText(getString(R.string.功夫煲仔) + "\r");
			printer.escPrintText("------------------------------- "
					+ "\r");
			printer.escPrintText(this.getString(R.string.订单时间) + printdate
					+ "\r");
			printer.escPrintText(this.getString(R.string.支付方式)
					+ this.getString(R.string.支付宝支付已付) + "\r");

			printer.escPrintText("------------------------------- "
					+ "\r");
			printer.escPrintText(this.getString(R.string.顾客留言)
					+ this.getString(R.string.支付宝支付已付) + "\r");

			printer.escPrintText("------------------------------- "
					+ "\r");

			printer.escPrintText(getString(R.string.商品详情));
			printer.escpositiontab(positiontab, positiontab.length);
			// Header and item rows follow one pattern: item text, a tab and the amount, a second
			// tab and the quantity, then "\r" to end the line.
			printer.escmaketab();
			printer.escPrintText(getString(R.string.金额));

			printer.escmaketab();
			printer.escPrintText(getString(R.string.数量));
			printer.escPrintText("\r");

			printer.escPrintText(getString(R.string.萝卜丝炒肉));
			printer.escpositiontab(positiontab, positiontab.length);
			printer.escmaketab();
			printer.escPrintText("10.00");

			printer.escmaketab();
			printer.escPrintText("x1");
			printer.escPrintText("\r");

			printer.escPrintText(getString(R.string.西红柿炒蛋));
			printer.escpositiontab(positiontab, positiontab.length);
			printer.escmaketab();
			printer.escPrintText("10.00");

			printer.escmaketab();
			printer.escPrintText("x1");
			printer.escPrintText("\r");

			printer.escPrintText(getString(R.string.回锅肉));
			printer.escpositiontab(positiontab, positiontab.length);
			printer.escmaketab();

			printer.escPrintText("12.00");
			printer.escmaketab();

			printer.escPrintText("x1");
			printer.escPrintText("\r");

			printer.escPrintText(getString(R.string.优惠信息));
			printer.escpositiontab(positiontab, positiontab.length);
			// The discount row has a single tab, so only the amount column is filled before the
			// line ends.
			printer.escmaketab();

			printer.escPrintText("-12.00");

			printer.escPrintText("\r");

			printer.escPrintText("------------------------------- "
					+ "\r");

			printer.escPrintText(getString(R.string.合计3元) + "\r");
			printer.escPrintText(this.getString(R.string.支付方式)
					+ this.getString(R.string.支付宝支付已付) + "\r");
			printer.escPrintText("------------------------------- "
					+ "\r");

			printer.escPrintText(getString(R.string.顾客信息) + "\r");
			// Enlargement and bold are issued just before the customer lines so they apply to
			// those lines and the closing header. Both are set back near the start of the next
			// receipt.
			printer.escWHEnlarge(ENLARGE_MODE.ENLARGE_3.getValue());// 放大 3倍
			printer.escBold(true);
			printer.escPrintText(getString(R.string.李勇) + "\r");
			printer.escPrintText("12345678901" + "\r");
			printer.escPrintText(getString(R.string.随意写的) + "\r");
			printer.escPrintText("\r");

			printer.escAlign(ALIGN_MODE.ALIGN_Mid.getValue());
			printer.escPrintText("#19" + this.getString(R.string.江湖外卖r));
		}
	}

	/**
	 * Runs for any style label other than 样式一. It issues the same sequence of builder calls as
	 * ticketdemo1.
	 */
	private void ticketdemo2() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd  HH:mm:ss");
		String printdate = sDateFormat.format(new Date());

		byte[] positiontab = { 12, 20, 28 };

		// As in ticketdemo1, a false escInit skips the receipt with an error toast. With several
		// copies, each copy checks again.
		if (!printer.escInit()) {
			Toast.makeText(getApplicationContext(), R.string.打印数据出错,
					Toast.LENGTH_SHORT).show();
		} else {
			// 打印订单第一部分
			printer.escCharFont(LOAD_ID.FONT_24.getValue());
			printer.escAlign(ALIGN_MODE.ALIGN_Mid.getValue());
			printer.escPrintText("#19" + this.getString(R.string.江湖外卖r));
			printer.escWHEnlarge(ENLARGE_MODE.ENLARGE_N.getValue());
			printer.escAlign(ALIGN_MODE.ALIGN_Lift.getValue());

			printer.escBold(false);
			printer.escPrintText(getString(R.string.第一联r));
			printer.escPrintText(getString(R.string.功夫煲仔) + "\r");
			printer.escPrintText("------------------------------- "
					+ "\r");
			printer.escPrintText(this.getString(R.string.订单时间) + printdate
					+ "\r");
			printer.escPrintText(this.getString(R.string.支付方式)
					+ this.getString(R.string.支付宝支付已付) + "\r");

			printer.escPrintText("------------------------------- "
					+ "\r");
			printer.escPrintText(this.getString(R.string.顾客留言)
					+ this.getString(R.string.支付宝支付已付) + "\r");

			printer.escPrintText("------------------------------- "
					+ "\r");

			printer.escPrintText(getString(R.string.商品详情));
			printer.escpositiontab(positiontab, positiontab.length);
			printer.escmaketab();
			printer.escPrintText(getString(R.string.金额));

			printer.escmaketab();
			printer.escPrintText(getString(R.string.数量));
			printer.escPrintText("\r");

			printer.escPrintText(getString(R.string.萝卜丝炒肉));
			printer.escpositiontab(positiontab, positiontab.length);
			printer.escmaketab();
			printer.escPrintText("10.00");

			printer.escmaketab();
			printer.escPrintText("x1");
			printer.escPrintText("\r");

			printer.escPrintText(getString(R.string.西红柿炒蛋));
			printer.escpositiontab(positiontab, positiontab.length);
			printer.escmaketab();
			printer.escPrintText("10.00");

			printer.escmaketab();
			printer.escPrintText("x1");
			printer.escPrintText("\r");

			printer.escPrintText(getString(R.string.回锅肉));
			printer.escpositiontab(positiontab, positiontab.length);
			printer.escmaketab();

			printer.escPrintText("12.00");
			printer.escmaketab();

			printer.escPrintText("x1");
			printer.escPrintText("\r");

			printer.escPrintText(getString(R.string.优惠信息));
			printer.escpositiontab(positiontab, positiontab.length);
			printer.escmaketab();

			printer.escPrintText("-12.00");

			printer.escPrintText("\r");

			printer.escPrintText("------------------------------- "
					+ "\r");

			printer.escPrintText(getString(R.string.合计3元) + "\r");
			printer.escPrintText(this.getString(R.string.支付方式)
					+ this.getString(R.string.支付宝支付已付) + "\r");
			printer.escPrintText("------------------------------- "
					+ "\r");

			printer.escPrintText(getString(R.string.顾客信息) + "\r");
			printer.escWHEnlarge(ENLARGE_MODE.ENLARGE_3.getValue());// 放大 3倍
			printer.escBold(true);
			printer.escPrintText(getString(R.string.李勇) + "\r");
			printer.escPrintText("12345678901" + "\r");
			printer.escPrintText(getString(R.string.随意写的) + "\r");
			printer.escPrintText("\r");

			printer.escAlign(ALIGN_MODE.ALIGN_Mid.getValue());
			printer.escPrintText("#19" + this.getString(R.string.江湖外卖r));
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared after use, so the label is overwritten once per change. An unset
		// flag leaves the current label as it is.
		if(Global.SHOPCART_REFRESH){
			mStyleTv.setText(Global.BluetoothStyle);
			Global.SHOPCART_REFRESH=false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mService is not null here, because init assigns it before the adapter check that may
		// call finish().
		mService.stop();
	}
	
}
