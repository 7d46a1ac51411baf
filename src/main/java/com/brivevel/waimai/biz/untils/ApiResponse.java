/*
 * Maps the API's common JSON reply; HttpUtil.post delivers it to onSuccesOperation, where callers
 * read message and data.
 */
package com.brivevel.waimai.biz.untils;

import com.renvoria.waimai.biz.model.Comment_info;
import com.renvoria.waimai.biz.model.DataInfos;

/**
 *	API统一返回格式和JAVA的json映射
 */
public class ApiResponse {

	/**
	 * getCode and setCode read and write this field directly.
	 */
	public int error;
	public String message;
	public DataInfos data;
	public Comment_info comment_info;

	//返回码
	public int getCode() {
		return error;
	}

	public void setCode(int code) {
		this.error = code;
	}

	//返回信息
	public String getMsg() {
		return message;
	}

	public void setMsg(String msg) {
		this.message = msg;
	}

	//返回数据data
	public DataInfos getData() {
		return data;
	}

	public void setData(DataInfos data) {
		this.data = data;
	}
}
