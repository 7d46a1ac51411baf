/*
 * Sets up the shared image loader once per process. It also keeps a static list of activities so
 * that exit() can finish them all; only screens that called addActivity are covered.
 */
package com.renvoria.waimai.biz;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {
	/**
	 * Static, so registered activities stay referenced until exit() clears the list.
	 */
	private static List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The disk cache stays on: GoodsDetailActivity sends a product's cached photo file again.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Must run before any ImageLoader.getInstance().displayImage call, and the options built
		// above become the default for those calls.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).defaultDisplayImageOptions(options).build());
	}

	public static void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Closes every registered screen. */
	public static void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		// Cleared after the loop rather than inside it, because removing during the for-each would
		// throw ConcurrentModificationException.
		activities.clear();
	}
}
