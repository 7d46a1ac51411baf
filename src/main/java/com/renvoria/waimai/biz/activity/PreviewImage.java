package com.renvoria.waimai.biz.activity;

import java.util.ArrayList;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renvoria.waimai.biz.BaseActivity;
import com.renvoria.waimai.biz.R;
import com.renvoria.waimai.biz.model.Api;

/**
 * Shows a review's photos one at a time, starting at "index"; a tap on the photo shows the next
 * one (after the last, the first again). "data" holds paths relative to Api.IMAGE_ADDRESS.
 */
public class PreviewImage extends BaseActivity implements View.OnClickListener {
	private ImageView title_back, image;
	private TextView title_name;
	private ArrayList<String> pictures;
	private int index;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview_image);
		pictures = (ArrayList<String>) getIntent().getSerializableExtra("data");
		index = getIntent().getIntExtra("index", 0);
		title_name = (TextView) findViewById(R.id.title_name);
		title_back = (ImageView) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		image = (ImageView) findViewById(R.id.image);
		image.setOnClickListener(this);
		show();
	}

	/** Loads the photo at index and shows its place in the list, e.g. "2/3". */
	private void show() {
		title_name.setText((index + 1) + "/" + pictures.size());
		ImageLoader.getInstance().displayImage(Api.IMAGE_ADDRESS + pictures.get(index), image);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.image:
			index = (index + 1) % pictures.size();
			show();
			break;
		}
	}
}
