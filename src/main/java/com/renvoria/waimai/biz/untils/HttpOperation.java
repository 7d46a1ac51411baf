/*
 * Callbacks from HttpUtil, each receiving the API name: post calls onSuccesOperation or
 * onFailureOperation, and postSourse calls onSucces or onFailure.
 */
package com.renvoria.waimai.biz.untils;

import com.renvoria.waimai.biz.model.StatsReq;

public interface HttpOperation {
	public void onSucces(String url, StatsReq statsReq);

	public void onSuccesOperation(String url, ApiResponse apiResponse);

	public void onFailureOperation(String url);

	public void onFailure(String url);

}
