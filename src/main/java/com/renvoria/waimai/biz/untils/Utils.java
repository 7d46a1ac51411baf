package com.renvoria.waimai.biz.untils;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;

import com.renvoria.waimai.biz.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

	/**
	 * 提示框: shows the text (mostly a server message) with one button that closes it.
	 */
	public static void tipDialog(Context context, String msg) {
		new AlertDialog.Builder(context)
				.setMessage(msg)
				.setPositiveButton(R.string.确认空格, null)
				.show();
	}

	/**
	 * Unix seconds to text in the given SimpleDateFormat pattern, e.g. "yyyy.MM.dd HH:mm".
	 */
	public static String convertDate(long seconds, String pattern) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000L));
	}

	public static String convertDate(int seconds, String pattern) {
		return convertDate((long) seconds, pattern);
	}

	public static String convertDate(String seconds, String pattern) {
		return convertDate(Long.parseLong(seconds), pattern);
	}

	/**
	 * Great-circle distance between two points, as the text a row shows: "850m" below a
	 * kilometre, "1.2km" above.
	 */
	public static String getShortDistance(double lat1, double lng1, double lat2, double lng2) {
		double r1 = Math.toRadians(lat1);
		double r2 = Math.toRadians(lat2);
		double a = Math.sin((r2 - r1) / 2) * Math.sin((r2 - r1) / 2)
				+ Math.cos(r1) * Math.cos(r2) * Math.sin(Math.toRadians(lng2 - lng1) / 2) * Math.sin(Math.toRadians(lng2 - lng1) / 2);
		double metres = 2 * 6371000 * Math.asin(Math.sqrt(a));
		if (metres < 1000) {
			return Math.round(metres) + "m";
		}
		return String.format("%.1fkm", metres / 1000);
	}

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/**
	 * 11-digit mainland mobile number: 1, then 3-9, then nine digits.
	 */
	public static boolean isMobileNumber(String s) {
		return s.matches("1[3-9]\\d{9}");
	}

	/**
	 * Writes the bitmap as JPEG over the file at path. Returns false if there is no bitmap or the
	 * file cannot be written.
	 */
	public static boolean saveBitmap2file(Bitmap bmp, String path) {
		if (bmp == null) {
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(path);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Writes the bitmap as JPEG to a file of the app's cache folder named as the file at path, which
	 * stays as it is, and returns that copy; returns the file at path itself if there is no bitmap or
	 * the copy cannot be written.
	 */
	public static File saveBitmapCopy(Context context, Bitmap bmp, String path) {
		File copy = new File(context.getCacheDir(), new File(path).getName());
		return saveBitmap2file(bmp, copy.getPath()) ? copy : new File(path);
	}
}
