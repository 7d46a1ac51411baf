/*
 * Holds the base addresses for API calls and for attachments as mutable static strings.
 */
package com.renvoria.waimai.biz.model;

/**
 *   接口地址
 */
public class Api {
	
	public static String BASE_API_URL = "http://www.shop.example/api.php";
	public static String IMAGE_ADDRESS = "http://www.shop.example/attachs/";
}
