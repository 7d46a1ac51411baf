/*
 * Shows long-duration toasts. showerror turns a map-service result code into a message. Most codes
 * throw an AMapException carrying their message, and the catch at the end shows that message in a
 * toast. Codes 11, 12 and 14 show a string resource directly and return. Any code not listed shows
 * nothing.
 */
package com.renvoria.waimai.biz.untils;

import android.content.Context;
import android.widget.Toast;

import com.amap.api.services.core.AMapException;
import com.renvoria.waimai.biz.R;

public class ToastUtil {

	/**
	 * 提示框
	 */
	public static void show(Context context, String info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

	/**
	 * This overload treats info as a string resource id rather than as text.
	 */
	public static void show(Context context, int info) {
		Toast.makeText(context, info, Toast.LENGTH_LONG).show();
	}

	public static void showerror(Context context, int rCode) {

		// Throwing inside the try sends every text message to the single toast in the catch block.
		try {
			switch (rCode) {
				case 2000: {
					throw new AMapException("检索的tableid不存在，请检查是否配置");
				}
				case 2001: {
					throw new AMapException("检索的id不存在，请检查输入是否正确");
				}
				case 21: {
					throw new AMapException("IO 操作异常 - IOException");
				}
				case 22: {
					throw new AMapException("socket 连接异常 - SocketException");
				}
				case 23: {
					throw new AMapException("socket 连接超时 - SocketTimeoutException");
				}
				case 24: {
					throw new AMapException("无效的参数 - IllegalArgumentException");
				}
				case 25: {
					throw new AMapException("空指针异常 - NullPointException");
				}
				case 26: {
					throw new AMapException("url异常 - MalformedURLException");
				}
				case 27: {
					throw new AMapException("未知主机 - UnKnowHostException");
				}
				case 28: {
					throw new AMapException("服务器连接失败 - UnknownServiceException");
				}
				case 29: {
					throw new AMapException("协议解析错误 - ProtocolException");
				}
				case 30: {
					throw new AMapException("http连接失败 - ConnectionException");
				}
				case 31: {
					throw new AMapException("未知的错误");
				}
				case 32: {
					throw new AMapException("key鉴权失败");
				}
				case 33: {
					throw new AMapException("服务返回信息失败");
				}
				case 34: {
					throw new AMapException("服务不存在或服务正在维护中");
				}
				case 35: {
					throw new AMapException("请求次数超过配额");
				}
				case 36: {
					throw new AMapException("请求错误");
				}
				case 39: {
					throw new AMapException("请求key与绑定平台不符");
				}
				case 46: {
					throw new AMapException("未包含团购深度信息");
				}

				case 43: {
					throw new AMapException("路线计算失败");
				}
				case 44: {
					throw new AMapException("步行路径规划超出范围");
				}
				case 45: {
					throw new AMapException("规划点（包括起点、终点、途经点）不在中国陆地范围内");
				}
				case 60: {
					throw new AMapException("用户MD5安全码未通过");
				}
				// These cases show localized resources and return before the catch, so they never
				// throw.
				case 11: {
					Toast.makeText(context, R.string.两次上传间隔, Toast.LENGTH_LONG)
							.show();
					return;
				}
				case 12: {
					Toast.makeText(context, R.string.upload对象为空,
							Toast.LENGTH_LONG).show();
					return;
				}
				case 13: {
					throw new AMapException("USERID非法");
				}
				case 14: {
					Toast.makeText(context, R.string.point为空, Toast.LENGTH_LONG)
							.show();
					return;
				}
				case 15: {
					throw new AMapException("已开启自动上传");
				}
				case 16: {
					throw new AMapException("未开通附近功能");
				}
				case 37: {
					throw new AMapException("短串分享异常失败");
				}
				case 1001: {
					throw new AMapException("签名错误");
				}
				case 1901: {
					throw new AMapException("短串分享认证失败");
				}
				// Unlisted codes, e.g. 0 or 1000, fall through without any toast.
				default: {
				}
			}
		} catch (Exception e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

}
