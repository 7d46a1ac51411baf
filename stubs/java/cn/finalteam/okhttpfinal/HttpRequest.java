// Stands in for okhttpfinal's HttpRequest: POSTs over OkHttp one at a time on a background thread; the
// reply, parsed with fastjson, goes to the callback on the main thread unless its task was removed.
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.connectTimeout(30, TimeUnit.SECONDS)
			.readTimeout(30, TimeUnit.SECONDS)
			.writeTimeout(30, TimeUnit.SECONDS)
			.build();

	private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "okhttpfinal");
		t.setDaemon(true);
		return t;
	});

	@SuppressWarnings("unchecked")
	public static <T> void post(String url, RequestParams params, final BaseHttpRequestCallback<T> callback) {
		final String key = params.getHttpTaskKey();
		final Call call = CLIENT.newCall(new Request.Builder().url(url).post(params.getRequestBody()).build());
		HttpTaskHandler.getInstance().add(key, call);
		EXECUTOR.execute(() -> {
			int code;
			String msg;
			T result = null;
			try (Response response = call.execute()) {
				String body = response.body() == null ? "" : response.body().string();
				if (!response.isSuccessful()) {
					code = response.code();
					msg = response.message();
				} else if (body.isEmpty()) {
					code = 1001;
					msg = "empty reply";
				} else {
					code = 1002;
					msg = "reply not understood";
					try {
						result = (T) JSON.parseObject(body, callback.type);
					} catch (RuntimeException e) {
						msg = msg + ": " + e.getMessage();
					}
				}
			} catch (IOException e) {
				code = 1003;
				msg = "network error: " + e.getMessage();
			}
			final int errorCode = code;
			final String errorMsg = msg;
			final T parsed = result;
			// Only onSuccess or onFailure is called here; okhttpfinal's callback also gets onStart
			// before a request and onFinish after it, which this stub never calls.
			new Handler(Looper.getMainLooper()).post(() -> {
				HttpTaskHandler.getInstance().remove(key, call);
				if (call.isCanceled()) {
					return;
				}
				if (parsed != null) {
					callback.onSuccess(parsed);
				} else {
					callback.onFailure(errorCode, errorMsg);
				}
			});
		});
	}
}
