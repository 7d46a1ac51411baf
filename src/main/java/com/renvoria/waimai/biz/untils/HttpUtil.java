/*
 * Sends every request to the single Api.BASE_API_URL with one shared static client, naming the
 * endpoint in the "API" parameter next to the client, city and token fields. post reads the token
 * from the "UserInfo" preferences, parses the reply as ApiResponse and reports to
 * onSuccesOperation or onFailureOperation. postSourse takes the token from Global.token, parses
 * the reply as StatsReq and reports to onSucces or onFailure. In both methods the url is handed
 * back so that one handler can branch on it.
 */
package com.renvoria.waimai.biz.untils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.finalteam.okhttpfinal.BaseHttpRequestCallback;
import cn.finalteam.okhttpfinal.HttpRequest;
import cn.finalteam.okhttpfinal.RequestParams;

import com.renvoria.waimai.biz.activity.MainActivity;
import com.renvoria.waimai.biz.activity.SplashActivity;
import com.renvoria.waimai.biz.model.Api;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.model.StatsReq;

public class HttpUtil {
	private static HttpRequest client = new HttpRequest();

	public static void post(final String url, RequestParams params, final HttpOperation operation) {
		SharedPreferences sharedPreferences;
		// Uses SplashActivity.instance when it is set and MainActivity.instance otherwise, so at
		// least one of them must be non-null before this call.
		if (SplashActivity.instance != null) {
			sharedPreferences = SplashActivity.instance.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		} else {
			sharedPreferences = MainActivity.instance.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		}
		params.put("CLIENT_VAR", "1.0");
		params.put("CITY_ID", Global.city_id);
		params.put("CLIENT_API", Global.CUSTOM);
		// A missing token is sent as an empty string.
		params.put("TOKEN", sharedPreferences.getString("token", ""));
		params.put("CLIENT_OS", Global.ANDROID);
		// The endpoint name, e.g. "biz/order/tixing", is sent as a parameter rather than as part
		// of the URL path.
		params.put("API", url);
		client.post(Api.BASE_API_URL, params, new BaseHttpRequestCallback<ApiResponse>() {
			@Override
			protected void onSuccess(ApiResponse apiResponse) {
				operation.onSuccesOperation(url, apiResponse);

			}

			@Override
			public void onFailure(int errorCode, String msg) {
				operation.onFailureOperation(url);
			}

		});
	}

	public static void postSourse(final String url, RequestParams params,
								  final HttpOperation operation) {
		params.put("CLIENT_VAR", "1.0");
		params.put("CITY_ID", Global.city_id);
		params.put("CLIENT_API", Global.CUSTOM);
		// Unlike post, this reads the in-memory token, so it works without either activity
		// instance.
		params.put("TOKEN", Global.token);
		params.put("CLIENT_OS", Global.ANDROID);
		params.put("API", url);
		client.post(Api.BASE_API_URL, params, new BaseHttpRequestCallback<StatsReq>() {
			@Override
			protected void onSuccess(StatsReq apiResponse) {
				operation.onSucces(url, apiResponse);

			}

			@Override
			public void onFailure(int errorCode, String msg) {
				operation.onFailure(url);
			}

		});
	}

}
