// Stands in for multi-image-selector's MultiImageSelectorActivity: lists the image files on external
// storage and hands back the path of the one tapped.
package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MultiImageSelectorActivity extends Activity {
	public static final String EXTRA_SHOW_CAMERA = "show_camera";
	public static final String EXTRA_SELECT_COUNT = "max_select_count";
	public static final String EXTRA_SELECT_MODE = "select_count_mode";
	public static final int MODE_SINGLE = 0;
	public static final String EXTRA_DEFAULT_SELECTED_LIST = "default_list";
	public static final String EXTRA_RESULT = "select_result";

	private final List<File> images = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Never reads the extras for camera, count, mode or default list, so unlike the library
		// there is no camera entry, multiple choice or preselection.
		findImages(Environment.getExternalStorageDirectory());
		// Newest first.
		Collections.sort(images, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
		List<String> names = new ArrayList<>();
		for (File image : images) {
			names.add(image.getName());
		}
		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ArrayList<String> result = new ArrayList<>();
				result.add(images.get(position).getAbsolutePath());
				setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_RESULT, result));
				finish();
			}
		});
		setContentView(list);
	}

	private void findImages(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName().toLowerCase();
			if (file.isDirectory()) {
				findImages(file);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				images.add(file);
			}
		}
	}
}
