// Stands in for okhttpfinal's BaseHttpRequestCallback: the reply is parsed into the type argument T of
// the (anonymous) subclass, and the outcome is reported on the main thread.
package cn.finalteam.okhttpfinal;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseHttpRequestCallback<T> {
	final Type type;

	public BaseHttpRequestCallback() {
		type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}

	protected void onSuccess(T t) {
	}

	public void onFailure(int errorCode, String msg) {
	}
}
