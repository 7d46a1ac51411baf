// Stands in for okhttpfinal's HttpTaskHandler: the calls still pending under each task key, so that
// removeTask(key) cancels them and their callbacks never run.
package cn.finalteam.okhttpfinal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class HttpTaskHandler {
	private static final String DEFAULT_KEY = "default_http_task_key";
	private static final HttpTaskHandler INSTANCE = new HttpTaskHandler();

	private final Map<String, List<Call>> tasks = new HashMap<>();

	public static HttpTaskHandler getInstance() {
		return INSTANCE;
	}

	// A null or empty key is filed under a default key.
	static String keyOf(String key) {
		return key == null || key.isEmpty() ? DEFAULT_KEY : key;
	}

	synchronized void add(String key, Call call) {
		List<Call> calls = tasks.get(key);
		if (calls == null) {
			calls = new ArrayList<>();
			tasks.put(key, calls);
		}
		calls.add(call);
	}

	synchronized void remove(String key, Call call) {
		List<Call> calls = tasks.get(key);
		if (calls != null) {
			calls.remove(call);
			if (calls.isEmpty()) {
				tasks.remove(key);
			}
		}
	}

	public synchronized void removeTask(String key) {
		List<Call> calls = tasks.remove(keyOf(key));
		if (calls != null) {
			for (Call call : calls) {
				call.cancel();
			}
		}
	}
}
