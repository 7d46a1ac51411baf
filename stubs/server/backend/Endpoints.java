// Stand-in for the shop backend (api.php), used by the tests and the start command: one handler per endpoint.
package backend;

import java.io.IOException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** The endpoint handlers. Each returns the whole reply; a refusal is thrown as {@link Fail}. */
class Endpoints {
	private static final int PAGE = 10;
	private final Backend b;
	private final Random random = new Random();

	Endpoints(Backend b) {
		this.b = b;
	}

	/** A refusal: {"error":code,"message":text}. */
	static class Fail extends RuntimeException {
		final int code;

		Fail(int code, String text) {
			super(text);
			this.code = code;
		}
	}

	static Fail fail(String text) {
		return new Fail(1, text);
	}

	JSONObject call(String api, String token, JSONObject d, Backend.Upload up) throws IOException {
		try {
			JSONObject data = dispatch(api == null ? "" : api, token, d, up);
			return new JSONObject().fluentPut("error", 0).fluentPut("message", "success").fluentPut("data", data);
		} catch (Fail f) {
			return new JSONObject().fluentPut("error", f.code).fluentPut("message", f.getMessage());
		}
	}

	private JSONObject dispatch(String api, String token, JSONObject d, Backend.Upload up) throws IOException {
		switch (api) {
		case "magic/sendsms":
			return sendsms(d);
		case "shop/cate":
			return new JSONObject().fluentPut("items", b.shopCates);
		case "biz/account/signup":
			return signup(d);
		case "biz/account/login":
			return login(d);
		case "biz/account/forgot":
			return forgot(d);
		}
		Integer id = token == null ? null : b.tokens.get(token);
		JSONObject s = id == null ? null : Backend.find(b.shops, "shop_id", id);
		switch (api) {
		case "biz/info":
			return info(shop(s));
		case "biz/shop/yingye":
			return yingye(shop(s), d);
		case "biz/shop/info":
			shop(s).put("info", str(d, "info"));
			return new JSONObject();
		case "biz/shop/pei":
			return pei(shop(s), d);
		case "biz/shop/youhui":
			return youhui(shop(s), d);
		case "biz/shop/account":
			return account(shop(s), d);
		case "biz/shop/base":
			return base(shop(s), d, up);
		case "data/bank":
			shop(s);
			return new JSONObject().fluentPut("bank_list", b.banks);
		case "biz/verify":
			return verify(shop(s));
		case "biz/verify/dianzhu":
			return verifyDianzhu(shop(s), d, up);
		case "biz/verify/yyzz":
			return verifyDoc(shop(s), d, up, "yz_number", "yz_photo", "verify_yyzz");
		case "biz/verify/canyin":
			return verifyDoc(shop(s), d, up, "cy_number", "cy_photo", "verify_cy");
		case "biz/cate/items":
			return items(sorted(ofShop(b.cates, shop(s))));
		case "biz/cate/create":
			return cateSave(shop(s), d, true);
		case "biz/cate/update":
			return cateSave(shop(s), d, false);
		case "biz/cate/delete":
			return cateDelete(shop(s), d);
		case "biz/product/items":
			return items(sorted(ofShop(b.products, shop(s))));
		case "biz/product/create":
			return productSave(shop(s), d, up, true);
		case "biz/product/update":
			return productSave(shop(s), d, up, false);
		case "biz/product/delete":
			return productDelete(shop(s), d);
		case "biz/order/items":
			return orderItems(shop(s), d);
		case "biz/order/detail":
			return orderOut(order(shop(s), d));
		case "biz/order/jiedan":
		case "biz/order/cancel":
		case "biz/order/pei":
		case "biz/order/qiang":
		case "biz/order/delivered":
			return orderAction(shop(s), api.substring("biz/order/".length()), d);
		case "biz/order/tixing":
		case "staff/order/tixing":
			return tixing(shop(s), d);
		case "biz/comment/items":
			return commentItems(shop(s), d);
		case "biz/comment/detail":
			return commentDetail(shop(s), d);
		case "biz/comment/reply":
			return commentReply(shop(s), d);
		case "biz/member/items":
			return memberItems(shop(s), d);
		case "biz/member/detail":
			return memberDetail(shop(s), d);
		case "biz/msg/items":
			return msgItems(shop(s), d);
		case "biz/money/log":
			return moneyLog(shop(s));
		case "biz/money/tixian":
			return tixian(shop(s), d);
		case "biz/tongji/money":
			return tongji(shop(s), true);
		case "biz/tongji/order":
			return tongji(shop(s), false);
		case "biz/tongji/source":
			return source(shop(s));
		default:
			throw new Fail(100, "接口不存在：" + api);
		}
	}

	// ---- helpers

	private static JSONObject shop(JSONObject s) {
		if (s == null) {
			throw new Fail(101, "请先登录");
		}
		return s;
	}

	static String money(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	/** A text field; numbers come back as their text, a missing key as "". */
	private static String str(JSONObject d, String key) {
		String v = d.getString(key);
		return v == null ? "" : v.trim();
	}

	/** An id or number sent as a JSON number or a numeric string; missing or not numeric -> 0. */
	private static int num(JSONObject d, String key) {
		try {
			return (int) Double.parseDouble(str(d, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double dbl(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static List<JSONObject> ofShop(JSONArray list, JSONObject s) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (int i = 0; i < list.size(); i++) {
			if (list.getJSONObject(i).getIntValue("shop_id") == s.getIntValue("shop_id")) {
				r.add(list.getJSONObject(i));
			}
		}
		return r;
	}

	/** Goods categories and goods in their "orderby" order, then by creation. */
	private static List<JSONObject> sorted(List<JSONObject> l) {
		l.sort(Comparator.comparingDouble((JSONObject o) -> dbl(String.valueOf(o.get("orderby")))));
		return l;
	}

	private static List<JSONObject> newestFirst(List<JSONObject> l) {
		l.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("dateline")).reversed());
		return l;
	}

	private static JSONObject items(List<?> l) {
		return new JSONObject().fluentPut("items", new JSONArray(new ArrayList<Object>(l)));
	}

	/** Page n (1-based) of 10; past the end gives []. */
	private static List<JSONObject> page(List<JSONObject> l, JSONObject d) {
		int p = Math.max(1, num(d, "page"));
		int from = Math.min(l.size(), (p - 1) * PAGE);
		return new ArrayList<JSONObject>(l.subList(from, Math.min(l.size(), from + PAGE)));
	}

	private JSONObject shopByMobile(String mobile) {
		for (int i = 0; i < b.shops.size(); i++) {
			if (mobile.equals(b.shops.getJSONObject(i).getString("mobile"))) {
				return b.shops.getJSONObject(i);
			}
		}
		return null;
	}

	private void checkCode(String mobile, String code) {
		if (code.isEmpty() || !code.equals(b.smsCodes.get(mobile))) {
			throw fail("验证码错误，请重新获取");
		}
	}

	// ---- account

	private JSONObject sendsms(JSONObject d) {
		String mobile = str(d, "mobile");
		if (!mobile.matches("1\\d{10}")) {
			throw fail("请输入正确的手机号");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		b.smsCodes.put(mobile, code);
		return new JSONObject().fluentPut("code", code);
	}

	private JSONObject signup(JSONObject d) {
		String mobile = str(d, "mobile");
		checkCode(mobile, str(d, "sms_code"));
		if (shopByMobile(mobile) != null) {
			throw fail("该手机号已注册");
		}
		if (str(d, "passwd").isEmpty()) {
			throw fail("请输入密码");
		}
		b.smsCodes.remove(mobile);
		JSONObject s = new JSONObject();
		s.put("shop_id", Backend.nextId(b.shops, "shop_id"));
		for (String k : new String[] { "mobile", "passwd", "contact", "title", "phone", "addr", "intro" }) {
			s.put(k, str(d, k));
		}
		s.put("cate_id", num(d, "cate_id"));
		s.put("lat", d.getDoubleValue("lat"));
		s.put("lng", d.getDoubleValue("lng"));
		s.fluentPut("logo", "").fluentPut("info", "").fluentPut("yy_status", 0).fluentPut("yy_stime", "")
				.fluentPut("yy_ltime", "").fluentPut("min_amount", "0").fluentPut("freight", "0").fluentPut("pei_amount", "0")
				.fluentPut("pei_type", 0).fluentPut("pei_distance", 0).fluentPut("online_pay", 0).fluentPut("first_amount", "0")
				.fluentPut("order_youhui_list", new JSONArray()).fluentPut("money", 0.0)
				.fluentPut("account", new JSONObject().fluentPut("account_type", "").fluentPut("account_name", "")
						.fluentPut("account_number", ""))
				.fluentPut("id_name", "").fluentPut("id_number", "").fluentPut("id_photo", "").fluentPut("shop_photo", "")
				.fluentPut("verify_dianzhu", "").fluentPut("yz_number", "").fluentPut("yz_photo", "")
				.fluentPut("verify_yyzz", "").fluentPut("cy_number", "").fluentPut("cy_photo", "")
				.fluentPut("verify_cy", "").fluentPut("verify_time", 0).fluentPut("dateline", Backend.now());
		b.shops.add(s);
		return new JSONObject();
	}

	private JSONObject login(JSONObject d) {
		JSONObject s = shopByMobile(str(d, "mobile"));
		if (s == null || !str(d, "passwd").equals(s.getString("passwd"))) {
			throw fail("手机号或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		b.tokens.put(token, s.getIntValue("shop_id"));
		return new JSONObject().fluentPut("token", token);
	}

	private JSONObject forgot(JSONObject d) {
		String mobile = str(d, "mobile");
		checkCode(mobile, str(d, "sms_code"));
		JSONObject s = shopByMobile(mobile);
		if (s == null) {
			throw fail("该手机号未注册");
		}
		if (str(d, "new_passwd").isEmpty()) {
			throw fail("请输入新密码");
		}
		b.smsCodes.remove(mobile);
		s.put("passwd", str(d, "new_passwd"));
		return new JSONObject();
	}

	// ---- shop

	private JSONObject info(JSONObject s) {
		JSONObject r = s.clone();
		r.remove("passwd");
		JSONObject cate = Backend.find(b.shopCates, "cate_id", s.getIntValue("cate_id"));
		r.put("cate_name", cate == null ? "" : cate.getString("title"));
		r.put("money", money(s.getDoubleValue("money")));
		int[] tabs = new int[4];
		for (JSONObject o : ofShop(b.orders, s)) {
			tabs[tab(o.getIntValue("order_status"))]++;
		}
		r.put("order_jie_count", String.valueOf(tabs[1]));
		r.put("order_pei_count", String.valueOf(tabs[2]));
		r.put("order_end_count", String.valueOf(tabs[3]));
		int comments = 0, praise = 0, fuwu = 0, kouwei = 0;
		for (JSONObject c : ofShop(b.comments, s)) {
			comments++;
			praise += c.getIntValue("score") >= 4 ? 1 : 0;
			fuwu += c.getIntValue("score_fuwu");
			kouwei += c.getIntValue("score_kouwei");
		}
		r.put("comments", comments);
		r.put("praise_num", praise);
		r.put("score", fuwu);
		r.put("score_fuwu", fuwu);
		r.put("score_kouwei", kouwei);
		int[] unread = new int[4];
		int complaint = 0;
		for (JSONObject m : ofShop(b.messages, s)) {
			int t = m.getIntValue("type");
			complaint += t == 2 ? 1 : 0;
			if (m.getIntValue("is_read") == 0 && t >= 0 && t < 4) {
				unread[t]++;
			}
		}
		r.put("odrmsg_count", unread[0]);
		r.put("pijmsg_count", unread[1]);
		r.put("tsumsg_count", unread[2]);
		r.put("sysmsg_count", unread[3]);
		r.put("msg_new_count", String.valueOf(unread[0] + unread[1] + unread[2] + unread[3]));
		r.put("complaint", complaint);
		r.put("verify", overall(s));
		return r;
	}

	private JSONObject yingye(JSONObject s, JSONObject d) {
		s.put("yy_status", num(d, "yy_status"));
		if (d.containsKey("stime")) {
			s.put("yy_stime", str(d, "stime"));
		}
		if (d.containsKey("ltime")) {
			s.put("yy_ltime", str(d, "ltime"));
		}
		return new JSONObject();
	}

	private JSONObject pei(JSONObject s, JSONObject d) {
		s.put("min_amount", str(d, "min_amount"));
		s.put("freight", str(d, "freight"));
		s.put("pei_amount", str(d, "pei_amount"));
		s.put("pei_type", num(d, "pei_type"));
		if (d.containsKey("pei_distance")) {
			// The range's spinner position: 0 全程送, N for "N公里".
			s.put("pei_distance", num(d, "pei_distance"));
		}
		return new JSONObject();
	}

	private JSONObject youhui(JSONObject s, JSONObject d) {
		s.put("online_pay", num(d, "online_pay"));
		s.put("first_amount", str(d, "first_amount"));
		// Tiers arrive as ",30:5,50:10,"; a blank row gives ":,".
		JSONArray tiers = new JSONArray();
		for (String pair : str(d, "order_youhui").split(",")) {
			String[] t = pair.split(":", -1);
			if (t.length == 2 && !t[0].trim().isEmpty() && !t[1].trim().isEmpty()) {
				tiers.add(new JSONObject().fluentPut("order_amount", t[0].trim()).fluentPut("youhui_amount", t[1].trim()));
			}
		}
		s.put("order_youhui_list", tiers);
		return new JSONObject();
	}

	private JSONObject account(JSONObject s, JSONObject d) {
		JSONObject a = s.getJSONObject("account");
		for (String k : new String[] { "account_type", "account_name", "account_number" }) {
			if (d.containsKey(k)) {
				a.put(k, str(d, k));
			}
		}
		return new JSONObject();
	}

	private JSONObject base(JSONObject s, JSONObject d, Backend.Upload up) throws IOException {
		for (String k : new String[] { "title", "addr", "phone" }) {
			if (d.containsKey(k)) {
				s.put(k, str(d, k));
			}
		}
		if (Backend.find(b.shopCates, "cate_id", num(d, "cate_id")) != null) {
			s.put("cate_id", num(d, "cate_id"));
		}
		s.put("lat", d.getDoubleValue("lat"));
		s.put("lng", d.getDoubleValue("lng"));
		String logo = up.save("logo", "logo");
		if (logo != null) {
			s.put("logo", logo);
		}
		return new JSONObject();
	}
	// ---- verification: per document "" not sent, "0" pending, "1" passed, "2" refused
	// ---- verification: per document "0" pending (or not sent while its number is empty), "1" passed, "2" refused

	private static String overall(JSONObject s) {
		String a = s.getString("verify_dianzhu"), y = s.getString("verify_yyzz"), c = s.getString("verify_cy");
		if ("2".equals(a) || "2".equals(y) || "2".equals(c)) {
			return "2";
		}
		return "1".equals(a) && "1".equals(y) && "1".equals(c) ? "1" : "0";
	}

	private JSONObject verify(JSONObject s) {
		JSONObject r = new JSONObject();
		for (String k : new String[] { "id_name", "id_number", "id_photo", "shop_photo", "verify_dianzhu", "yz_number",
				"yz_photo", "verify_yyzz", "cy_number", "cy_photo", "verify_cy", "verify_time" }) {
			r.put(k, s.get(k));
		}
		r.put("verify", overall(s));
		return r;
	}

	private JSONObject verifyDianzhu(JSONObject s, JSONObject d, Backend.Upload up) throws IOException {
		if (str(d, "id_name").isEmpty() || str(d, "id_number").isEmpty()) {
			throw fail("请填写姓名和身份证号");
		}
		String id = up.save("id_photo", "verify"), shop = up.save("shop_photo", "verify");
		if ((id == null && s.getString("id_photo").isEmpty()) || (shop == null && s.getString("shop_photo").isEmpty())) {
			throw fail("请上传身份证照片和门店照片");
		}
		s.put("id_name", str(d, "id_name"));
		s.put("id_number", str(d, "id_number"));
		if (id != null) {
			s.put("id_photo", id);
		}
		if (shop != null) {
			s.put("shop_photo", shop);
		}
		s.put("verify_dianzhu", "0");
		s.put("verify_time", Backend.now());
		return new JSONObject();
	}

	private JSONObject verifyDoc(JSONObject s, JSONObject d, Backend.Upload up, String number, String photo, String state)
			throws IOException {
		if (str(d, number).isEmpty()) {
			throw fail("请填写证件编号");
		}
		String p = up.save(photo, "verify");
		if (p == null && s.getString(photo).isEmpty()) {
			throw fail("请上传证件照片");
		}
		s.put(number, str(d, number));
		if (p != null) {
			s.put(photo, p);
		}
		s.put(state, "0");
		s.put("verify_time", Backend.now());
		return new JSONObject();
	}

	// ---- goods categories and goods

	private JSONObject cateSave(JSONObject s, JSONObject d, boolean create) {
		if (str(d, "title").isEmpty()) {
			throw fail("请输入分类名称");
		}
		JSONObject c;
		if (create) {
			c = new JSONObject().fluentPut("cate_id", Backend.nextId(b.cates, "cate_id")).fluentPut("shop_id", s.getIntValue("shop_id"));
			b.cates.add(c);
		} else {
			c = Backend.find(b.cates, "cate_id", num(d, "cate_id"));
			if (c == null || c.getIntValue("shop_id") != s.getIntValue("shop_id")) {
				throw fail("分类不存在");
			}
		}
		c.put("title", str(d, "title"));
		c.put("orderby", str(d, "orderby"));
		return new JSONObject();
	}

	/** Ids sent as "3,7" (or one number). */
	private static List<Integer> ids(JSONObject d, String key) {
		List<Integer> r = new ArrayList<Integer>();
		for (String t : str(d, key).split(",")) {
			if (t.trim().matches("\\d+")) {
				r.add(Integer.parseInt(t.trim()));
			}
		}
		return r;
	}

	private JSONObject cateDelete(JSONObject s, JSONObject d) {
		List<Integer> ids = ids(d, "cate_id");
		if (ids.isEmpty()) {
			throw fail("请选择要删除的分类");
		}
		for (JSONObject c : ofShop(b.cates, s)) {
			if (ids.contains(c.getIntValue("cate_id"))) {
				b.cates.remove(c);
			}
		}
		// Goods of a deleted category are kept, without a category.
		for (JSONObject p : ofShop(b.products, s)) {
			if (ids.contains(p.getIntValue("cate_id"))) {
				p.put("cate_id", 0);
			}
		}
		return new JSONObject();
	}

	private JSONObject productSave(JSONObject s, JSONObject d, Backend.Upload up, boolean create) throws IOException {
		if (str(d, "title").isEmpty()) {
			throw fail("请输入商品名称");
		}
		JSONObject p;
		if (create) {
			p = new JSONObject().fluentPut("product_id", Backend.nextId(b.products, "product_id"))
					.fluentPut("shop_id", s.getIntValue("shop_id")).fluentPut("sales", "0").fluentPut("photo", "");
		} else {
			p = Backend.find(b.products, "product_id", num(d, "product_id"));
			if (p == null || p.getIntValue("shop_id") != s.getIntValue("shop_id")) {
				throw fail("商品不存在");
			}
		}
		p.put("title", str(d, "title"));
		p.put("cate_id", num(d, "cate_id"));
		for (String k : new String[] { "price", "package_price", "sale_type", "sale_sku", "sale_count", "intro", "orderby" }) {
			p.put(k, str(d, k));
		}
		if (p.getString("sale_type").isEmpty()) {
			p.put("sale_type", "0");
		}
		String photo = up.save("photo", "product");
		if (photo != null) {
			p.put("photo", photo);
		}
		if (create) {
			b.products.add(p);
		}
		return new JSONObject();
	}

	private JSONObject productDelete(JSONObject s, JSONObject d) {
		List<Integer> ids = ids(d, "product_id");
		if (ids.isEmpty()) {
			throw fail("请选择要删除的商品");
		}
		for (JSONObject p : ofShop(b.products, s)) {
			if (ids.contains(p.getIntValue("product_id"))) {
				b.products.remove(p);
			}
		}
		return new JSONObject();
	}

	// ---- orders: 0 new, 1 accepted, 2 accepted (courier assigned), 3 delivering, 8 done, -1 cancelled

	static String label(int status) {
		switch (status) {
		case 0:
			return "待接单";
		case 1:
			return "已接单";
		case 2:
			return "配送员已接单";
		case 3:
			return "配送中";
		case 8:
			return "已完成";
		case -1:
			return "已取消";
		default:
			return "已结束";
		}
	}

	/** The order list tab (the "status" the app sends) holding an order status. */
	private static int tab(int status) {
		return status == 0 ? 1 : status >= 1 && status <= 3 ? 2 : 3;
	}

	private JSONObject order(JSONObject s, JSONObject d) {
		JSONObject o = Backend.find(b.orders, "order_id", num(d, "order_id"));
		if (o == null || o.getIntValue("shop_id") != s.getIntValue("shop_id")) {
			throw fail("订单不存在");
		}
		return o;
	}

	/** An order as the app reads it, both as a list row (Data) and as the detail (DataInfos). */
	private JSONObject orderOut(JSONObject o) {
		JSONObject r = o.clone();
		r.put("order_status_label", label(o.getIntValue("order_status")));
		for (String k : new String[] { "product_price", "package_price", "amount", "freight", "order_youhui", "first_youhui", "hongbao" }) {
			r.put(k, money(o.getDoubleValue(k)));
		}
		JSONObject c = Backend.find(b.comments, "order_id", o.getIntValue("order_id"));
		r.put("comment_status", c == null ? 0 : 1);
		if (c != null) {
			r.put("comment_info", commentOut(c));
		}
		if (o.getIntValue("staff_id") != 0) {
			r.put("staff", Backend.find(b.staff, "staff_id", o.getIntValue("staff_id")));
		}
		JSONObject m = Backend.find(b.members, "uid", o.getIntValue("uid"));
		if (m != null) {
			r.put("member", memberOut(m));
		}
		return r;
	}

	private List<JSONObject> rows(List<JSONObject> orders) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject o : orders) {
			r.add(orderOut(o));
		}
		return r;
	}

	private JSONObject orderItems(JSONObject s, JSONObject d) {
		int tab = num(d, "status");
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject o : ofShop(b.orders, s)) {
			if (tab(o.getIntValue("order_status")) == tab) {
				l.add(o);
			}
		}
		return items(rows(page(newestFirst(l), d)));
	}

	private JSONObject orderAction(JSONObject s, String action, JSONObject d) {
		JSONObject o = order(s, d);
		int st = o.getIntValue("order_status");
		boolean self = "0".equals(o.getString("pei_type"));
		String log;
		switch (action) {
		case "jiedan":
			if (st != 0) {
				throw fail("订单已处理，不能接单");
			}
			o.put("order_status", 1);
			log = "商家已接单";
			break;
		case "cancel":
			if (st != 0) {
				throw fail("订单已处理，不能拒绝");
			}
			o.put("order_status", -1);
			log = "商家已拒绝接单，订单已取消";
			break;
		case "pei":
			if (!self || (st != 1 && st != 2)) {
				throw fail("订单当前不能开始配送");
			}
			o.put("order_status", 3);
			log = "商家开始配送";
			break;
		case "qiang":
			if (!"1".equals(o.getString("pei_type")) || (st != 1 && st != 2) || o.getIntValue("staff_id") != 0) {
				throw fail("订单当前不能改为自己送");
			}
			o.put("pei_type", "0");
			log = "商家改为自己配送";
			break;
		default: // delivered
			if (!self || st != 3) {
				throw fail("订单不在配送中");
			}
			o.put("order_status", 8);
			o.put("pei_time", String.valueOf((Backend.now() - o.getLongValue("dateline")) / 60));
			s.put("money", s.getDoubleValue("money") + o.getDoubleValue("amount"));
			b.moneyLogs.add(new JSONObject().fluentPut("log_id", Backend.nextId(b.moneyLogs, "log_id"))
					.fluentPut("shop_id", s.getIntValue("shop_id")).fluentPut("money", o.getDoubleValue("amount"))
					.fluentPut("intro", "订单#" + o.get("order_id") + "收入").fluentPut("type", 1)
					.fluentPut("order_id", o.getIntValue("order_id")).fluentPut("dateline", Backend.now()));
			log = "订单已送达";
			break;
		}
		JSONArray logs = o.getJSONArray("logs");
		logs.add(new JSONObject().fluentPut("log_id", String.valueOf(logs.size() + 1)).fluentPut("order_id", String.valueOf(o.get("order_id")))
				.fluentPut("from", "商家").fluentPut("log", log).fluentPut("type", o.getIntValue("order_status"))
				.fluentPut("dateline", Backend.now()));
		o.put("updatetime", Backend.now());
		return new JSONObject().fluentPut("order", orderOut(o));
	}

	/** New orders and urges in [the cursor sent, now); the reply's dateline is the next cursor. */
	private JSONObject tixing(JSONObject s, JSONObject d) {
		long now = Backend.now();
		long from = str(d, "dateline").matches("\\d+") ? Long.parseLong(str(d, "dateline")) : now;
		int news = 0, urged = 0;
		for (JSONObject o : ofShop(b.orders, s)) {
			long t = o.getLongValue("dateline");
			news += t >= from && t < now ? 1 : 0;
		}
		for (int i = 0; i < b.urges.size(); i++) {
			JSONObject u = b.urges.getJSONObject(i);
			JSONObject o = Backend.find(b.orders, "order_id", u.getIntValue("order_id"));
			long t = u.getLongValue("dateline");
			urged += o != null && o.getIntValue("shop_id") == s.getIntValue("shop_id") && t >= from && t < now ? 1 : 0;
		}
		return new JSONObject().fluentPut("dateline", String.valueOf(now)).fluentPut("new_order", String.valueOf(news))
				.fluentPut("cui_order", String.valueOf(urged));
	}

	// ---- reviews

	private JSONObject memberOut(JSONObject m) {
		return new JSONObject().fluentPut("uid", m.get("uid")).fluentPut("nickname", m.getString("nickname"))
				.fluentPut("face", m.getString("face")).fluentPut("mobile", m.getString("mobile"));
	}

	/** A review as the app reads it: row (Data), detail (DataInfos) and an order's comment_info. */
	private JSONObject commentOut(JSONObject c) {
		JSONObject r = c.clone();
		JSONArray photos = c.getJSONArray("photo_list");
		r.put("photo_list", photos == null ? new JSONArray() : photos);
		r.put("have_photo", photos == null || photos.isEmpty() ? 0 : 1);
		r.put("reply", c.getString("reply") == null ? "" : c.getString("reply"));
		r.put("reply_time", c.getString("reply_time") == null ? "" : c.getString("reply_time"));
		JSONObject m = Backend.find(b.members, "uid", c.getIntValue("uid"));
		r.put("member", m == null ? new JSONObject().fluentPut("uid", "0").fluentPut("nickname", "").fluentPut("face", "") : memberOut(m));
		return r;
	}

	private JSONObject commentItems(JSONObject s, JSONObject d) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject c : page(newestFirst(ofShop(b.comments, s)), d)) {
			r.add(commentOut(c));
		}
		return items(r);
	}

	private JSONObject commentDetail(JSONObject s, JSONObject d) {
		JSONObject o = order(s, d);
		JSONObject c = Backend.find(b.comments, "order_id", o.getIntValue("order_id"));
		if (c == null) {
			throw fail("该订单还没有评价");
		}
		return commentOut(c);
	}

	private JSONObject commentReply(JSONObject s, JSONObject d) {
		JSONObject c = Backend.find(b.comments, "comment_id", num(d, "comment_id"));
		if (c == null || c.getIntValue("shop_id") != s.getIntValue("shop_id")) {
			throw fail("评价不存在");
		}
		if (str(d, "reply").isEmpty()) {
			throw fail("请输入回复内容");
		}
		c.put("reply", str(d, "reply"));
		c.put("reply_time", Backend.time(Backend.now()));
		return new JSONObject();
	}

	// ---- customers and messages

	private JSONObject memberItems(JSONObject s, JSONObject d) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		List<JSONObject> mine = ofShop(b.orders, s);
		for (int i = 0; i < b.members.size(); i++) {
			JSONObject m = b.members.getJSONObject(i);
			boolean keep = false;
			if (num(d, "type") == 1) {
				JSONArray fans = m.getJSONArray("fans");
				keep = fans != null && fans.contains(s.getIntValue("shop_id"));
			} else {
				for (JSONObject o : mine) {
					keep |= o.getIntValue("uid") == m.getIntValue("uid");
				}
			}
			if (keep) {
				l.add(memberOut(m));
			}
		}
		return items(page(l, d));
	}

	private JSONObject memberDetail(JSONObject s, JSONObject d) {
		int uid = num(d, "uid");
		if (Backend.find(b.members, "uid", uid) == null) {
			throw fail("客户不存在");
		}
		List<JSONObject> l = new ArrayList<JSONObject>();
		int count = 0;
		double total = 0;
		for (JSONObject o : ofShop(b.orders, s)) {
			if (o.getIntValue("uid") == uid) {
				l.add(o);
				if (o.getIntValue("order_status") != -1) {
					count++;
					total += o.getDoubleValue("amount");
				}
			}
		}
		return items(rows(page(newestFirst(l), d))).fluentPut("custom",
				new JSONObject().fluentPut("uid", uid).fluentPut("total_order", String.valueOf(count)).fluentPut("total_amount", money(total)));
	}

	private JSONObject msgItems(JSONObject s, JSONObject d) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : ofShop(b.messages, s)) {
			if (m.getIntValue("type") == num(d, "type")) {
				l.add(m);
			}
		}
		return items(page(newestFirst(l), d));
	}

	// ---- money

	private JSONObject moneyLog(JSONObject s) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject m : newestFirst(ofShop(b.moneyLogs, s))) {
			JSONObject r = m.clone();
			double v = m.getDoubleValue("money");
			r.put("money", (v >= 0 ? "+" : "-") + money(Math.abs(v)));
			l.add(r);
		}
		return items(l).fluentPut("money", money(s.getDoubleValue("money")));
	}

	private JSONObject tixian(JSONObject s, JSONObject d) {
		double amount = dbl(str(d, "money"));
		double balance = s.getDoubleValue("money");
		if (amount <= 0) {
			throw fail("请输入正确的提现金额");
		}
		if (amount > balance + 1e-9) {
			throw fail("提现金额不能超过账户余额");
		}
		if (!str(d, "passwd").equals(s.getString("passwd"))) {
			throw fail("密码错误");
		}
		JSONObject a = s.getJSONObject("account");
		if (a == null || a.getString("account_number") == null || a.getString("account_number").isEmpty()) {
			throw fail("请先设置提现账户");
		}
		s.put("money", Math.round((balance - amount) * 100) / 100.0);
		b.moneyLogs.add(new JSONObject().fluentPut("log_id", Backend.nextId(b.moneyLogs, "log_id")).fluentPut("shop_id", s.getIntValue("shop_id"))
				.fluentPut("money", -amount).fluentPut("intro", "提现到" + a.getString("account_type")).fluentPut("type", 2)
				.fluentPut("dateline", Backend.now()));
		return new JSONObject();
	}

	// ---- statistics, from the shop's done orders (stats by money or count) and all its orders (source)

	private JSONObject tongji(JSONObject s, boolean byMoney) {
		LocalDate today = LocalDate.now();
		double[] days = new double[30];
		double total = 0, day = 0, week = 0, month = 0;
		for (JSONObject o : ofShop(b.orders, s)) {
			if (o.getIntValue("order_status") != 8) {
				continue;
			}
			long ago = ChronoUnit.DAYS.between(
					Instant.ofEpochSecond(o.getLongValue("dateline")).atZone(ZoneId.systemDefault()).toLocalDate(), today);
			double v = byMoney ? o.getDoubleValue("amount") : 1;
			total += v;
			day += ago == 0 ? v : 0;
			week += ago >= 0 && ago < 7 ? v : 0;
			if (ago >= 0 && ago < 30) {
				month += v;
				days[29 - (int) ago] += v;
			}
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		String k = byMoney ? "money" : "count";
		// One row a day for the last 30 days, from the day the shop signed up if that is later.
		long open = s.containsKey("dateline") ? ChronoUnit.DAYS.between(
				Instant.ofEpochSecond(s.getLongValue("dateline")).atZone(ZoneId.systemDefault()).toLocalDate(), today) : 29;
		for (int i = 29 - (int) Math.min(29, open); i < 30; i++) {
			rows.add(new JSONObject().fluentPut("date", today.minusDays(29 - i).toString()).fluentPut(k, text(days[i], byMoney)));
		}
		return items(rows).fluentPut("total_" + k, text(total, byMoney)).fluentPut("today_" + k, text(day, byMoney))
				.fluentPut("week_" + k, text(week, byMoney)).fluentPut("month_" + k, text(month, byMoney));
	}

	private static String text(double v, boolean byMoney) {
		return byMoney ? money(v) : String.valueOf((long) v);
	}

	private JSONObject source(JSONObject s) {
		return new JSONObject().fluentPut("week_count", sources(s, 7)).fluentPut("month_count", sources(s, 30));
	}

	private JSONObject sources(JSONObject s, int days) {
		long since = Backend.now() - days * 86400L;
		int[] n = new int[4];
		List<String> names = java.util.Arrays.asList("weixin", "wap", "ios", "android");
		for (JSONObject o : ofShop(b.orders, s)) {
			int i = names.indexOf(o.getString("source"));
			if (i >= 0 && o.getLongValue("dateline") >= since) {
				n[i]++;
			}
		}
		JSONObject r = new JSONObject();
		for (int i = 0; i < 4; i++) {
			r.put(names.get(i) + "_count", String.valueOf(n[i]));
		}
		return r;
	}
}
