// Stand-in for the shop backend (api.php), used by the tests and the start command: HTTP, state, seed.
package backend;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

/**
 * Answers POST /api.php (form or multipart; field API picks the endpoint, TOKEN the shop, data holds
 * the JSON payload) and serves uploaded files, and the seed's, at GET /attachs/&lt;path&gt;. The state
 * is kept in the public fields below, loaded from the seed file at start; tests read and change them directly.
 */
public class Backend {
	public static final String SEED = "stubs/server/seed.json";

	public JSONArray shopCates, banks, shops, cates, products, members, staff, orders, comments, messages, moneyLogs, urges;
	/** token -> shop_id; several tokens per shop, none expires. */
	public final Map<String, Integer> tokens = new HashMap<String, Integer>();
	/** mobile -> the last SMS code made for it (also returned by magic/sendsms in data.code). */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	/** Uploaded files, served at /attachs/. */
	public final File uploadDir;

	private final Endpoints endpoints = new Endpoints(this);
	private final NanoHTTPD server = new NanoHTTPD("127.0.0.1", 0) {
		@Override
		public Response serve(IHTTPSession session) {
			return Backend.this.serve(session);
		}
	};
	private int uploads;

	private Backend(JSONObject seed) throws IOException {
		uploadDir = Files.createTempDirectory("backend-attachs").toFile();
		shopCates = list(seed, "shop_cates");
		banks = list(seed, "banks");
		shops = list(seed, "shops");
		cates = list(seed, "cates");
		products = list(seed, "products");
		members = list(seed, "members");
		staff = list(seed, "staff");
		orders = list(seed, "orders");
		comments = list(seed, "comments");
		messages = list(seed, "messages");
		moneyLogs = list(seed, "money_logs");
		urges = list(seed, "urges");
		for (JSONArray a : new JSONArray[] { orders, comments, messages, moneyLogs, urges }) {
			for (int i = 0; i < a.size(); i++) {
				stamp(a.getJSONObject(i));
			}
		}
		for (int i = 0; i < orders.size(); i++) {
			fillOrder(orders.getJSONObject(i));
		}
	}

	/** Starts on a free loopback port with the seed at stubs/server/seed.json (relative to the working directory). */
	public static Backend start() {
		return start(SEED);
	}

	public static Backend start(String seedPath) {
		try {
			JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
			Backend b = new Backend(seed);
			b.copySeedFiles(Paths.get(seedPath).resolveSibling("attachs"));
			b.server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
			return b;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Copies the seed's files (attachs/ beside the seed file, such as the goods' photos) into uploadDir. */
	private void copySeedFiles(Path from) throws IOException {
		try (Stream<Path> files = Files.walk(from)) {
			for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				Path to = uploadDir.toPath().resolve(from.relativize(f).toString());
				Files.createDirectories(to.getParent());
				Files.copy(f, to);
			}
		}
	}

	public String base() {
		return "http://127.0.0.1:" + server.getListeningPort();
	}

	/** Stops the server and removes the uploaded files. */
	public void stop() {
		server.stop();
		try (Stream<Path> files = Files.walk(uploadDir.toPath())) {
			files.sorted(Comparator.reverseOrder()).forEach(f -> f.toFile().delete());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void main(String[] args) throws InterruptedException {
		System.out.println(start(args.length > 0 ? args[0] : SEED).base());
		Thread.currentThread().join();
	}

	/**
	 * Adds a new order for a customer (the app never makes one). Missing fields get defaults: shop 1,
	 * status 0 (new), dateline now; totals are computed from products [{product_id, product_name,
	 * product_number, product_price, package_price}]. An unread order message is added too.
	 */
	public synchronized JSONObject addOrder(JSONObject o) {
		if (!o.containsKey("order_id")) {
			o.put("order_id", nextId(orders, "order_id"));
		}
		fillOrder(o);
		orders.add(o);
		messages.add(new JSONObject().fluentPut("msg_id", nextId(messages, "msg_id")).fluentPut("shop_id", o.getIntValue("shop_id"))
				.fluentPut("type", 0).fluentPut("title", "新订单").fluentPut("content", "您有新的订单#" + o.get("order_id") + "，请及时处理")
				.fluentPut("is_read", 0).fluentPut("dateline", now()));
		return o;
	}

	/** The element of list whose key equals id (ids compared as numbers), or null. */
	public static JSONObject find(JSONArray list, String key, int id) {
		for (int i = 0; i < list.size(); i++) {
			JSONObject o = list.getJSONObject(i);
			if (o.getIntValue(key) == id) {
				return o;
			}
		}
		return null;
	}

	private Response serve(IHTTPSession session) {
		String uri = session.getUri();
		if (session.getMethod() == Method.GET && uri.startsWith("/attachs/")) {
			return attachment(uri.substring("/attachs/".length()));
		}
		if (session.getMethod() != Method.POST || !uri.equals("/api.php")) {
			return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
		}
		// Text fields (form and multipart parts) are UTF-8 unless the client says otherwise.
		Map<String, String> headers = session.getHeaders();
		String type = headers.get("content-type");
		if (type != null && !type.toLowerCase().contains("charset")) {
			headers.put("content-type", type + "; charset=UTF-8");
		}
		Map<String, String> files = new HashMap<String, String>();
		String body;
		try {
			session.parseBody(files);
			Map<String, List<String>> p = session.getParameters();
			String data = first(p, "data");
			JSONObject d = data == null || data.trim().isEmpty() ? new JSONObject() : JSON.parseObject(data);
			synchronized (this) {
				JSONObject reply = endpoints.call(first(p, "API"), first(p, "TOKEN"), d, new Upload(files, p));
				body = JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect);
			}
		} catch (Exception e) {
			e.printStackTrace();
			body = JSON.toJSONString(new JSONObject().fluentPut("error", 500).fluentPut("message", "服务器错误：" + e));
		}
		return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/json; charset=UTF-8", body);
	}

	private static String first(Map<String, List<String>> p, String key) {
		List<String> v = p.get(key);
		return v == null || v.isEmpty() ? null : v.get(0);
	}

	private Response attachment(String path) {
		try {
			File f = new File(uploadDir, path).getCanonicalFile();
			if (!f.getPath().startsWith(uploadDir.getCanonicalPath() + File.separator) || !f.isFile()) {
				return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
			}
			return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, NanoHTTPD.getMimeTypeForFile(f.getName()), new FileInputStream(f), f.length());
		} catch (IOException e) {
			return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "not found");
		}
	}

	/** The files of one request: part name -> temp file, and the file names the client gave. */
	class Upload {
		final Map<String, String> files;
		final Map<String, List<String>> names;

		Upload(Map<String, String> files, Map<String, List<String>> names) {
			this.files = files;
			this.names = names;
		}

		/** Copies the uploaded part under uploadDir/dir and returns its path relative to /attachs/, or null if not sent. */
		String save(String part, String dir) throws IOException {
			// NanoHTTPD 2.3.1 names every file part after the first of a request "<name><n>".
			String key = null;
			for (String k : files.keySet()) {
				if (k.equals(part) || (key == null && k.matches(Pattern.quote(part) + "\\d+"))) {
					key = k;
				}
			}
			if (key == null) {
				return null;
			}
			String tmp = files.get(key), name = first(names, key);
			String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
			String rel = dir + "/" + (++uploads) + "_" + System.currentTimeMillis() + ext;
			File to = new File(uploadDir, rel);
			to.getParentFile().mkdirs();
			Files.copy(Paths.get(tmp), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return rel;
		}
	}

	// ---- state helpers

	static long now() {
		return System.currentTimeMillis() / 1000L;
	}

	static String time(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
	}

	static int nextId(JSONArray list, String key) {
		int max = 0;
		for (int i = 0; i < list.size(); i++) {
			max = Math.max(max, list.getJSONObject(i).getIntValue(key));
		}
		return max + 1;
	}

	private static JSONArray list(JSONObject seed, String key) {
		JSONArray a = seed.getJSONArray(key);
		return a == null ? new JSONArray() : a;
	}

	/** The seed gives times as minutes before now: minutes_ago -> dateline, reply_minutes_ago -> reply_time. */
	private static void stamp(JSONObject o) {
		if (o.containsKey("minutes_ago")) {
			o.put("dateline", now() - o.getLongValue("minutes_ago") * 60);
			o.remove("minutes_ago");
		}
		if (o.containsKey("reply_minutes_ago")) {
			o.put("reply_time", time(now() - o.getLongValue("reply_minutes_ago") * 60));
			o.remove("reply_minutes_ago");
		}
	}

	/** Fills an order's defaults, its product lines and totals, and its logs. */
	private void fillOrder(JSONObject o) {
		long now = now();
		Object[] defaults = { "shop_id", 1, "uid", 0, "order_status", 0, "pei_type", "0", "staff_id", 0, "type", 0,
				"contact", "", "mobile", "", "addr", "", "house", "", "lat", 0.0, "lng", 0.0, "note", "",
				"online_pay", 0, "pay_code", "", "pay_status", 0, "pay_time", 0, "pei_time", "0", "source", "android",
				"freight", 0, "order_youhui", 0, "first_youhui", 0, "hongbao", 0, "dateline", now };
		for (int i = 0; i < defaults.length; i += 2) {
			if (!o.containsKey((String) defaults[i])) {
				o.put((String) defaults[i], defaults[i + 1]);
			}
		}
		o.put("pei_type", o.getString("pei_type"));
		if (!o.containsKey("lasttime")) {
			o.put("lasttime", o.getLongValue("dateline") + 45 * 60);
		}
		double goods = 0, pack = 0;
		JSONArray lines = o.getJSONArray("products");
		if (lines == null) {
			lines = new JSONArray();
			o.put("products", lines);
		}
		for (int i = 0; i < lines.size(); i++) {
			JSONObject l = lines.getJSONObject(i);
			int n = l.getIntValue("product_number");
			double price = l.getDoubleValue("product_price"), p = l.getDoubleValue("package_price");
			goods += n * price;
			pack += n * p;
			l.put("order_id", String.valueOf(o.get("order_id")));
			l.put("product_number", String.valueOf(n));
			l.put("product_price", Endpoints.money(price));
			l.put("package_price", Endpoints.money(p));
			l.put("amount", Endpoints.money(n * (price + p)));
			l.put("product_id", l.getString("product_id") == null ? "0" : l.getString("product_id"));
			l.put("pid", l.getString("pid") == null ? "0" : l.getString("pid"));
		}
		o.put("product_price", goods);
		o.put("package_price", pack);
		o.put("amount", goods + pack + o.getDoubleValue("freight") - o.getDoubleValue("order_youhui")
				- o.getDoubleValue("first_youhui") - o.getDoubleValue("hongbao"));
		JSONArray logs = o.getJSONArray("logs");
		if (logs == null || logs.isEmpty()) {
			logs = new JSONArray();
			logs.add(new JSONObject().fluentPut("from", "用户").fluentPut("log", "用户已下单").fluentPut("type", 0)
					.fluentPut("dateline", o.getLongValue("dateline")));
			o.put("logs", logs);
		}
		for (int i = 0; i < logs.size(); i++) {
			JSONObject l = logs.getJSONObject(i);
			stamp(l);
			l.put("log_id", String.valueOf(i + 1));
			l.put("order_id", String.valueOf(o.get("order_id")));
			if (!l.containsKey("dateline")) {
				l.put("dateline", o.getLongValue("dateline"));
			}
		}
	}
}
