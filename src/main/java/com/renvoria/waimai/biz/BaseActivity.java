/*
 * Base for the app's screens. It supplies the Android context and a per-instance key that HTTP
 * requests are filed under. On destroy, it removes the tasks filed under that key from
 * HttpTaskHandler. The four HTTP callbacks are empty here, and subclasses override the ones they
 * need. initLocation copies the first cached position it finds into Global.
 */
package com.renvoria.waimai.biz;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import cn.finalteam.okhttpfinal.HttpTaskHandler;

import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.model.StatsReq;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpOperation;
import com.renvoria.waimai.biz.untils.MyHttpCycleContext;

public class BaseActivity extends FragmentActivity implements MyHttpCycleContext, HttpOperation {

	/**
	 * Built from hashCode() when the screen is constructed, so each screen normally files its
	 * requests under its own key.
	 */
	protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public String getHttpTaskKey() {
		return HTTP_TASK_KEY;
	}

	/**
	 * Takes the device's last known position into Global.latitude/longitude, which the order
	 * lists measure distances from.
	 */
	public void initLocation(Context ctx) {
		LocationManager manager = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		// Without location permission, getLastKnownLocation throws SecurityException. The
		// exception is swallowed here, leaving Global.latitude and longitude unchanged.
		try {
			// getProviders(true) lists only enabled providers. The first one with a cached fix
			// wins and the method returns; if none has a fix, Global keeps its previous values.
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null) {
					Global.latitude = location.getLatitude();
					Global.longitude = location.getLongitude();
					return;
				}
			}
		} catch (SecurityException e) {
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the HTTP tasks filed under this screen's key once the screen is destroyed.
		HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
	}

	@Override
	public void onSuccesOperation(String url, ApiResponse apiResponse) {
	}

	@Override
	public void onFailureOperation(String url) {
	}

	@Override
	public void onSucces(String url, StatsReq apiResponse) {
	}

	@Override
	public void onFailure(String url) {
	}

}
