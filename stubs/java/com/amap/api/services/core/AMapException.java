// Stands in for AMap's AMapException: an error carrying its text.
package com.amap.api.services.core;

public class AMapException extends Exception {
	public AMapException(String message) {
		super(message);
	}
}
