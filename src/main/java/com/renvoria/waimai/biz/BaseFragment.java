/*
 * A base fragment that acts as its own HTTP cycle context and as the target of the HTTP callbacks.
 * Each instance builds a task key from its hash code, and onDestroy asks HttpTaskHandler to remove
 * the tasks registered under that key. getContext returns the activity's application context, and
 * the four callbacks are empty, so subclasses override only the ones they need.
 */
package com.renvoria.waimai.biz;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import cn.finalteam.okhttpfinal.HttpTaskHandler;

import com.renvoria.waimai.biz.model.StatsReq;
import com.renvoria.waimai.biz.untils.ApiResponse;
import com.renvoria.waimai.biz.untils.HttpOperation;
import com.renvoria.waimai.biz.untils.MyHttpCycleContext;

public class BaseFragment extends Fragment implements MyHttpCycleContext, HttpOperation {

	protected final String HTTP_TASK_KEY = "HttpTaskKey_" + hashCode();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public Context getContext() {
		// This only works while the fragment is attached, because getActivity() returns null
		// before attach and after detach.
		return getActivity().getApplicationContext();
	}

	@Override
	public String getHttpTaskKey() {
		return HTTP_TASK_KEY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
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
