/*
 * onCreate reads the caller's two coordinates from the extras and writes them into the point label
 * under a fixed title. onClick handles only the back arrow.
 */
package com.renvoria.waimai.biz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;

/**
 * A plain stand-in for the map screen (no map is drawn): shows the "lat"/"lng" it is given.
 */
public class MyMapActivity extends BaseActivity implements View.OnClickListener {
	private ImageView title_back;
	private TextView title_name, point;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_map);
		// getExtras() returns null when the starting intent carried no extras, which would throw
		// here. A missing "lat" or "lng" key reads as 0.0.
		double lat = getIntent().getExtras().getDouble("lat");
		double lng = getIntent().getExtras().getDouble("lng");
		title_name = (TextView) findViewById(R.id.title_name);
		title_name.setText("位置");
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		point = (TextView) findViewById(R.id.point);
		// Example: lat 31.2 and lng 121.5 show as "31.2, 121.5", using Java's default
		// double-to-text form.
		point.setText(lat + ", " + lng);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		}
	}
}
