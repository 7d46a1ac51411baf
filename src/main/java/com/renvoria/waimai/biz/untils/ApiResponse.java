/*
 * Holds a parsed backend reply: the numeric error code, the message text, the order payload and
 * comment info. getCode/setCode and getMsg/setMsg read and write the error and message fields.
 */
package com.renvoria.waimai.biz.untils;

import com.renvoria.waimai.biz.model.Comment_info;
import com.renvoria.waimai.biz.model.DataInfos;

public class ApiResponse {
	public int error;
	public String message;
	public DataInfos data;
	public Comment_info comment_info;

	public int getCode() {
		return error;
	}

	public void setCode(int code) {
		this.error = code;
	}

	public String getMsg() {
		return message;
	}

	public void setMsg(String msg) {
		this.message = msg;
	}

	public DataInfos getData() {
		return data;
	}

	public void setData(DataInfos data) {
		this.data = data;
	}

}
