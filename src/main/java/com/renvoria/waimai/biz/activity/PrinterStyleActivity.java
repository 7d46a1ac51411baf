/*
 * Lets the user pick one of two receipt styles and passes the choice to PrinterActivity through
 * Global. Each choice copies the tapped label's text into Global.BluetoothStyle, sets
 * Global.SHOPCART_REFRESH, and finishes, and PrinterActivity.onResume reads the style and clears
 * the flag.
 */
package com.renvoria.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;

public class PrinterStyleActivity extends BaseActivity implements View.OnClickListener{

	private TextView mOneTv,mTwoTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_printer_style);
		
		   mOneTv = (TextView) findViewById(R.id.style_one);
		   mTwoTv = (TextView) findViewById(R.id.style_two);
		   
		   mOneTv.setOnClickListener(this);
		   mTwoTv.setOnClickListener(this);
	}
	String oneStyle,twoStyle;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.style_one:
			oneStyle = mOneTv.getText().toString();
			Global.BluetoothStyle = oneStyle;
			Global.SHOPCART_REFRESH = true;
			finish();
			break;
		case R.id.style_two:
			twoStyle = mTwoTv.getText().toString();
			Global.BluetoothStyle = twoStyle;
			Global.SHOPCART_REFRESH = true;
			finish();
			break;
		}
	}
	 /**
	  * Going back also selects the first style, so returning without a tap sets PrinterActivity's
	  * style label to the first option's text.
	  */
	 @Override
	    public void onBackPressed() {
		 super.onBackPressed();
		 oneStyle = mOneTv.getText().toString();
		 Global.BluetoothStyle = oneStyle;
		 Global.SHOPCART_REFRESH = true;
		 finish();
	    }
}
