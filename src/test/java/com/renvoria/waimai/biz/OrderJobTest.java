package com.renvoria.waimai.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.renvoria.waimai.biz.activity.EvaluateReplyActivity;
import com.renvoria.waimai.biz.activity.MainActivity;
import com.renvoria.waimai.biz.activity.MyMapActivity;
import com.renvoria.waimai.biz.activity.OrderDetailActivity;
import com.renvoria.waimai.biz.activity.OrderManageActivity;
import com.renvoria.waimai.biz.untils.Utils;

import backend.Backend;

public class OrderJobTest extends AppTest {
	private static final int NEW = 0, IN_PROGRESS = 1, DONE = 2;
	private static final int[] COUNTERS = { R.id.orderjie_layout, R.id.orderpei_layout, R.id.orderend_layout };
	private static final int[] HEADERS = { R.id.text1, R.id.text2, R.id.text3 };

	private MainActivity main;

	/** Logs in and taps the home screen's counter for a tab. */
	private OrderManageActivity orders(int tab) {
		main = login();
		main.findViewById(COUNTERS[tab]).performClick();
		return next(OrderManageActivity.class);
	}

	private static Fragment page(OrderManageActivity a, int tab) {
		return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.order_viewpager + ":" + tab);
	}

	private static PullToRefreshListView pullView(OrderManageActivity a, int tab) {
		return (PullToRefreshListView) page(a, tab).getView().findViewById(R.id.listView);
	}

	/** The tab's list once it holds n rows. */
	private ListView rows(OrderManageActivity a, int tab, int n) {
		waitUntil("page " + tab, () -> page(a, tab) != null && page(a, tab).getView() != null);
		ListView l = pullView(a, tab).getRefreshableView();
		waitUntil(n + " rows", () -> l.getAdapter().getCount() == n);
		return l;
	}

	private static View row(ListView l, int i) {
		return l.getAdapter().getView(i, null, l);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pull(View v, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float[][] steps = { { MotionEvent.ACTION_DOWN, from }, { MotionEvent.ACTION_MOVE, to }, { MotionEvent.ACTION_UP, to } };
		for (float[] s : steps) {
			MotionEvent e = MotionEvent.obtain(t, t, (int) s[0], 50, s[1], 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
	}

	/** Scrolls the list to its end and pulls up there. */
	private void pullUp(OrderManageActivity a, int tab) {
		ListView l = pullView(a, tab).getRefreshableView();
		l.setSelection(l.getCount() - 1);
		waitUntil("the bottom", () -> !l.canScrollVertically(1));
		pull(pullView(a, tab), 300, 100);
	}

	/** Scrolls the list to its top and pulls down there. */
	private void pullDown(OrderManageActivity a, int tab) {
		ListView l = pullView(a, tab).getRefreshableView();
		l.setSelection(0);
		waitUntil("the top", () -> !l.canScrollVertically(-1));
		pull(pullView(a, tab), 100, 300);
	}

	private OrderDetailActivity detail(ListView l, int i) {
		l.performItemClick(row(l, i), i, i);
		OrderDetailActivity d = next(OrderDetailActivity.class);
		waitUntil("the order", () -> d.findViewById(R.id.ll_details).getVisibility() == View.VISIBLE);
		return d;
	}

	private JSONObject order(int id) {
		return Backend.find(server.orders, "order_id", id);
	}

	/** Confirms the question with that caption; returns the call it places. */
	private String confirmCall(String caption) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(caption, ((TextView) d.findViewById(R.id.caption)).getText().toString());
		d.findViewById(R.id.positive).performClick();
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return call.getAction() + " " + call.getDataString();
	}

	@Test
	public void listsPagesAndReloadsEachTab() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.293);
		here.setLongitude(120.142);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		server.orders.removeIf(o -> ((JSONObject) o).getIntValue("order_status") == 0);

		OrderManageActivity a = orders(DONE);
		assertEquals(View.VISIBLE, a.findViewById(R.id.end_image).getVisibility());
		ListView l = rows(a, DONE, 10);
		View r = row(l, 0);
		JSONObject o = order(1017);
		assertEquals("刘洋 13900005555 " + Utils.convertDate(o.getLongValue("dateline"), "yyyy.MM.dd HH:mm") + "下单 放门口即可 杭州市西湖区教工路18号 1.1km",
				String.join(" ", text(r, R.id.username), text(r, R.id.userphone), text(r, R.id.ordertime), text(r, R.id.order_content),
						text(r, R.id.order_address), text(r, R.id.distance)));
		pullUp(a, DONE);
		rows(a, DONE, 11);
		pullDown(a, DONE);
		rows(a, DONE, 10);

		a.findViewById(HEADERS[NEW]).performClick();
		View none = page(a, NEW).getView().findViewById(R.id.ordernone);
		waitUntil("the empty view", () -> none.getVisibility() == View.VISIBLE);
		server.addOrder(new JSONObject().fluentPut("contact", "孙丽"));
		none.performClick();
		assertEquals("孙丽", text(row(rows(a, NEW, 1), 0), R.id.username));
	}

	@Test
	public void acceptsAndRefusesNewOrders() {
		OrderManageActivity a = orders(NEW);
		ListView l = rows(a, NEW, 3);
		row(l, 0).findViewById(R.id.get_order).performClick();
		assertEquals("接单成功", dialogText());
		rows(a, NEW, 2);
		row(l, 0).findViewById(R.id.giveup_order).performClick();
		assertEquals("1003", text(row(rows(a, NEW, 1), 0), R.id.orderid));
		assertEquals(1, order(1001).getIntValue("order_status"));
		assertEquals(-1, order(1002).getIntValue("order_status"));

		pull(main.findViewById(R.id.scrollView), 100, 300);
		waitUntil("the counts", () -> text(main, R.id.order_jie).equals("1"));
		assertEquals("5 12", text(main, R.id.order_pei) + " " + text(main, R.id.order_end));
	}

	@Test
	public void startsAndFinishesDeliveries() {
		double money = Backend.find(server.shops, "shop_id", 1).getDoubleValue("money");
		OrderManageActivity a = orders(IN_PROGRESS);
		ListView l = rows(a, IN_PROGRESS, 4);
		row(l, 3).findViewById(R.id.pei_order).performClick(); // 1007: 已送达
		assertEquals("已送达", dialogText());
		rows(a, IN_PROGRESS, 3);
		TextView button = row(l, 1).findViewById(R.id.pei_order); // 1005: 自己送
		assertEquals("自己送", button.getText().toString());
		button.performClick();
		assertEquals("自己送", dialogText());
		button = row(l, 1).findViewById(R.id.pei_order);
		assertEquals("1004 待配送", text(row(l, 0), R.id.orderid) + " " + button.getText());
		button.performClick();
		assertEquals("开始配送", dialogText());
		button = row(l, 1).findViewById(R.id.pei_order);
		assertEquals("已送达", button.getText().toString());
		button.performClick();
		rows(a, IN_PROGRESS, 2);
		// The row that showed 1005 now shows 1006, whose courier delivers it: its button does nothing.
		waitUntil("the rows redrawn", () -> l.getChildCount() == 2 && text(l.getChildAt(1), R.id.orderid).equals("1006"));
		Dialog shown = ShadowDialog.getLatestDialog();
		l.getChildAt(1).findViewById(R.id.pei_order).performClick();
		assertSame(shown, ShadowDialog.getLatestDialog());

		a.findViewById(HEADERS[DONE]).performClick();
		ListView done = rows(a, DONE, 10);
		pullDown(a, DONE);
		waitUntil("the delivered order", () -> text(row(done, 0), R.id.orderid).equals("1005"));
		double amounts = order(1005).getDoubleValue("amount") + order(1007).getDoubleValue("amount");
		assertEquals(money + amounts, Backend.find(server.shops, "shop_id", 1).getDoubleValue("money"), 0.001);
		assertEquals("订单#1005收入", server.moneyLogs.getJSONObject(server.moneyLogs.size() - 1).getString("intro"));
	}

	@Test
	public void pullsAgainAfterAFailedPull() {
		OrderManageActivity a = orders(DONE);
		rows(a, DONE, 10);
		offline();
		pullUp(a, DONE);
		assertEquals("网络异常", dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		online();
		signedOut(() -> pullUp(a, DONE));
		pullUp(a, DONE);
		rows(a, DONE, 11); // the page that did not come

		a.findViewById(HEADERS[IN_PROGRESS]).performClick();
		rows(a, IN_PROGRESS, 4);
		offline();
		pullDown(a, IN_PROGRESS);
		assertEquals("网络异常", dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		online();
		order(1007).put("order_status", 8);
		pullDown(a, IN_PROGRESS);
		rows(a, IN_PROGRESS, 3);

		a.findViewById(HEADERS[NEW]).performClick();
		rows(a, NEW, 3);
		signedOut(() -> pullDown(a, NEW));
		order(1001).put("order_status", -1);
		pullDown(a, NEW);
		rows(a, NEW, 2);
	}

	@Test
	public void showsAnOrderAndActsOnIt() {
		OrderDetailActivity d = detail(rows(orders(NEW), NEW, 3), 0);
		JSONObject o = order(1001);
		assertEquals("订单号1001 订单待接单 少放辣 ￥26.00 ￥32.00 李明 13900001111 杭州市西湖区文二路58号 "
				+ Utils.convertDate(o.getLongValue("dateline"), "yyyy.MM.dd HH:mm") + " " + Utils.convertDate(o.getLongValue("lasttime"), "yyyy.MM.dd HH:mm"),
				String.join(" ", text(d, R.id.orderid), text(d, R.id.order_status_labe), text(d, R.id.note), text(d, R.id.product_price),
						text(d, R.id.amount), text(d, R.id.contact), text(d, R.id.mobile), text(d, R.id.addr), text(d, R.id.ordertime),
						text(d, R.id.songtime)));
		ListView goods = d.findViewById(R.id.listView1), log = d.findViewById(R.id.listView2);
		assertEquals(o.getJSONArray("products").getJSONObject(1).getString("product_name"), text(row(goods, 1), R.id.name));
		assertEquals("用户已下单", text(row(log, 0), R.id.log));
		assertEquals(View.GONE, d.findViewById(R.id.peisonglay).getVisibility());

		d.findViewById(R.id.button).performClick();
		assertEquals("接单成功", dialogText());
		waitUntil("the reload", () -> text(d, R.id.order_status_labe).equals("订单已接单"));
		assertEquals("配送 2", text(d, R.id.button) + " " + log.getAdapter().getCount());

		d.findViewById(R.id.order_address).performClick();
		assertEquals("30.2801, 120.1302", text(next(MyMapActivity.class), R.id.point));
		d.findViewById(R.id.phonelay).performClick();
		assertEquals(Intent.ACTION_CALL + " tel:13900001111", confirmCall("确定拨打客户电话13900001111?"));
	}

	@Test
	public void showsTheCourier() {
		OrderDetailActivity d = detail(rows(orders(IN_PROGRESS), IN_PROGRESS, 4), 2);
		assertEquals("第三方代送 周师傅 13700007777 配送员已接单", String.join(" ", text(d, R.id.peitype), text(d, R.id.peiname),
				text(d, R.id.peiphone), text(d, R.id.reply_button)));
		assertEquals(View.GONE, d.findViewById(R.id.button).getVisibility());
		d.findViewById(R.id.peiaddress).performClick();
		assertEquals("30.279, 120.136", text(next(MyMapActivity.class), R.id.point));
		d.findViewById(R.id.peisonglay).performClick();
		assertEquals(Intent.ACTION_CALL + " tel:13700007777", confirmCall("确定拨打配送电话13700007777?"));
	}

	@Test
	public void repliesToAReviewFromADoneOrder() throws Exception {
		Files.copy(Paths.get("src/main/res/drawable/gray_btn.png"), new File(server.uploadDir, "p.png").toPath());
		JSONArray photos = new JSONArray();
		photos.addAll(Arrays.asList("p.png", "p.png", "p.png", "p.png"));
		Backend.find(server.comments, "order_id", 1008).put("photo_list", photos);
		OrderManageActivity a = orders(DONE);
		ListView l = rows(a, DONE, 10);
		row(l, 1).findViewById(R.id.reply_order).performClick();
		EvaluateReplyActivity reply = next(EvaluateReplyActivity.class);
		waitUntil("the review", () -> text(reply, R.id.content).equals("味道很好，送得也快"));

		OrderDetailActivity d = detail(l, 1);
		assertEquals("味道很好，送得也快", text(d, R.id.content));
		ImageView photo = d.findViewById(R.id.image4);
		waitUntil("the photos", () -> photo.getDrawable() != null);
		d.findViewById(R.id.reply_button).performClick();
		EvaluateReplyActivity reply2 = next(EvaluateReplyActivity.class);
		waitUntil("the review", () -> text(reply2, R.id.content).equals("味道很好，送得也快"));
	}

	@Test
	public void actsOnTheTappedRowAfterPaging() {
		for (int i = 0; i < 9; i++) {
			server.addOrder(new JSONObject());
		}
		OrderManageActivity a = orders(NEW);
		rows(a, NEW, 10);
		pullUp(a, NEW);
		ListView l = rows(a, NEW, 12);
		row(l, 11).findViewById(R.id.get_order).performClick();
		assertEquals("接单成功", dialogText());
		assertEquals("1002 11", text(row(l, 10), R.id.orderid) + " " + l.getAdapter().getCount());
		assertEquals(1, order(1003).getIntValue("order_status"));
	}

	@Test
	public void refusedCallShowsItsMessage() {
		OrderManageActivity a = orders(NEW);
		ListView l = rows(a, NEW, 3);
		order(1001).put("order_status", -1);
		row(l, 0).findViewById(R.id.get_order).performClick();
		assertEquals("订单已处理，不能接单", dialogText());
		assertEquals(3, l.getAdapter().getCount());
		assertEquals(-1, order(1001).getIntValue("order_status"));
	}
}
