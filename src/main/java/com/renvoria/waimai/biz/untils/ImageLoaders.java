package com.renvoria.waimai.biz.untils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaders {

	/**
	 * Shows the image at url in the ImageView through Universal-Image-Loader, with the
	 * application's default options (memory and disk cache on), so the file lands in the disk
	 * cache where GoodsDetailActivity looks it up.
	 */
	public static void setsendimg(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView);
	}
}
