package com.renvoria.waimai.biz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Global;

/**
 * A plain stand-in for the map screen (no map is drawn): the place is the device's position as
 * initLocation gets it, the address is what the user types. Confirm hands back a PoiItem under
 * "item", with the result code the caller reads: RESULT_OK for "type" "Register"
 * (RegisterActivity), 1 for "Materia" (BaseMateriaActivity).
 */
public class MapActivity extends BaseActivity implements View.OnClickListener {
	private ImageView title_back;
	private TextView title_name, point;
	private EditText addressEdt;
	private Button button;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		type = getIntent().getStringExtra("type");
		initLocation(this);
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("店铺位置");
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		point = (TextView) findViewById(R.id.point);
		point.setText(Global.latitude + ", " + Global.longitude);
		addressEdt = (EditText) findViewById(R.id.addressEdt);
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.button:
			String address = addressEdt.getText().toString();
			PoiItem item = new PoiItem("", new LatLonPoint(Global.latitude, Global.longitude), address, address);
			Intent data = new Intent();
			data.putExtra("item", item);
			setResult("Materia".equals(type) ? 1 : RESULT_OK, data);
			finish();
			break;
		}
	}
}
