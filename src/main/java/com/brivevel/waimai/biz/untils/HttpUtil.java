/*
 * Sends every API call as a POST to the single base URL and names the endpoint in the "API"
 * parameter. Before posting, each method adds the same client parameters. post parses the reply as
 * ApiResponse and reports through onSuccesOperation or onFailureOperation. postSourse parses it as
 * StatsReq and reports through onSucces or onFailure. Both callbacks receive the endpoint string,
 * so one HttpOperation can switch on it.
 */
package com.brivevel.waimai.biz.untils;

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
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpOperation;

public class HttpUtil {

    /**
     * A single HttpRequest instance is shared by all calls.
     */
    private static HttpRequest client = new HttpRequest();


    public static void post(final String url, RequestParams params, final HttpOperation operation) {
        SharedPreferences sharedPreferences;
        // Preferences are read through SplashActivity.instance when it is set, and through
        // MainActivity.instance otherwise.
        if (SplashActivity.instance != null) {
            sharedPreferences = SplashActivity.instance.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        } else {
            sharedPreferences = MainActivity.instance.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        }
        params.put("CLIENT_VAR", "1.0");
        params.put("CITY_ID", Global.city_id);
        params.put("CLIENT_API", Global.CUSTOM);
        // The token comes from the "UserInfo" preferences, or an empty string when none is stored;
        // postSourse uses Global.token instead.
        params.put("TOKEN", sharedPreferences.getString("token", ""));
        params.put("CLIENT_OS", Global.ANDROID);
        // This is the endpoint path, for example "biz/order/tixing" from the reminder receiver.
        params.put("API",url);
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
    public static void postSourse(final String url, RequestParams params, final HttpOperation operation) {
        params.put("CLIENT_VAR", "1.0");
        params.put("CITY_ID", Global.city_id);
        params.put("CLIENT_API", Global.CUSTOM);
        params.put("TOKEN", Global.token);
        params.put("CLIENT_OS", Global.ANDROID);
        params.put("API",url);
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
