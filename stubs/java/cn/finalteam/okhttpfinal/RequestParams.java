// Stands in for okhttpfinal's RequestParams: the form fields and files of one POST, filed under the
// task key of the HttpCycleContext it was made for.
package cn.finalteam.okhttpfinal;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class RequestParams {
	private final String httpTaskKey;
	// Kept by key: a second put of the same key replaces the first.
	private final Map<String, String> params = new LinkedHashMap<>();
	private final Map<String, File> files = new LinkedHashMap<>();

	public RequestParams(HttpCycleContext cycleContext) {
		httpTaskKey = HttpTaskHandler.keyOf(cycleContext.getHttpTaskKey());
	}

	public void put(String key, String value) {
		params.put(key, value == null ? "" : value);
	}

	// A null, missing or empty file is not sent.
	public void put(String key, File file) {
		if (file != null && file.exists() && file.length() > 0) {
			files.put(key, file);
		}
	}

	String getHttpTaskKey() {
		return httpTaskKey;
	}

	// A form body, or a multipart one once a file was put.
	RequestBody getRequestBody() {
		if (files.isEmpty()) {
			FormBody.Builder form = new FormBody.Builder();
			for (Map.Entry<String, String> e : params.entrySet()) {
				form.add(e.getKey(), e.getValue());
			}
			return form.build();
		}
		MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
		for (Map.Entry<String, String> e : params.entrySet()) {
			multipart.addFormDataPart(e.getKey(), e.getValue());
		}
		for (Map.Entry<String, File> e : files.entrySet()) {
			File file = e.getValue();
			multipart.addFormDataPart(e.getKey(), file.getName(), RequestBody.create(mediaTypeOf(file.getName()), file));
		}
		return multipart.build();
	}

	private static MediaType mediaTypeOf(String name) {
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return MediaType.parse("image/png");
		}
		if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return MediaType.parse("image/jpeg");
		}
		// A part without a type reaches the server stand-in (NanoHTTPD) as a text field, not as a file.
		return MediaType.parse("application/octet-stream");
	}
}
