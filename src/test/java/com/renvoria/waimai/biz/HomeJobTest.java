/*
 * Covers the home dashboard after login and what it leads to: the counters and their refresh, the
 * tiles and title buttons, statistics preloaded into Global, message pages with unread badges,
 * settings with log-out, and the new-order reminder from BrivevelService. Most tests start from
 * home(), which waits for the first biz/info reply, then change server state such as addOrder and
 * check the views again. started() checks where a tap leads without opening it, while next() or
 * Robolectric.buildActivity opens screens the test works in. Global is static and outlives a test.
 */
package com.renvoria.waimai.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.alibaba.fastjson.JSONObject;
import com.renvoria.waimai.biz.activity.CapitalManageActivity;
import com.renvoria.waimai.biz.activity.CustomerManageActivity;
import com.renvoria.waimai.biz.activity.EvaluateManageActitity;
import com.renvoria.waimai.biz.activity.GoodsManageActivity;
import com.renvoria.waimai.biz.activity.InfoManageActivity;
import com.renvoria.waimai.biz.activity.LoginActivity;
import com.renvoria.waimai.biz.activity.MainActivity;
import com.renvoria.waimai.biz.activity.MaterialActivity;
import com.renvoria.waimai.biz.activity.OrderManageActivity;
import com.renvoria.waimai.biz.activity.SetActivity;
import com.renvoria.waimai.biz.activity.StatsActivity;
import com.renvoria.waimai.biz.model.Global;
import com.renvoria.waimai.biz.notification.BrivevelService;

public class HomeJobTest extends AppTest {
	/** Logs in and waits for the dashboard's first biz/info reply. */
	private MainActivity home() {
		MainActivity main = login();
		// A non-empty order_jie is taken as the sign that the first biz/info reply has been
		// handled.
		waitUntil("the dashboard", () -> text(main, R.id.order_jie).length() > 0);
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The intent of the screen last asked for, without opening it. */
	private static Intent started() {
		// Reading the intent also removes it, so each call sees the next screen asked for.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A pull-down on the view: DOWN at 100, MOVE to 300, UP at 300. */
	private static void pull(View view) {
		// All three events share one down time. y moves from 100 to 300 at x 50, a 200-pixel pull.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 100 }, { MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			MotionEvent event = MotionEvent.obtain(t, t, e[0], 50, e[1], 0);
			view.dispatchTouchEvent(event);
			// The event goes back to the pool once dispatched.
			event.recycle();
		}
	}

	@Test
	public void homeShowsTheShopsDayAndOpensEachPart() {
		MainActivity main = home();
		assertEquals("488.00", text(main, R.id.money));
		// Seed counts: 3 orders to take, 4 in delivery and 11 finished. title_msg goes up with
		// each new order below.
		assertEquals("3", text(main, R.id.order_jie));
		assertEquals("4", text(main, R.id.order_pei));
		assertEquals("11", text(main, R.id.order_end));
		assertEquals(main.getString(R.string.待处理的订单, "味道小馆", "7"), text(main, R.id.context));
		assertEquals("4", text(main, R.id.title_msg));

		server.addOrder(new JSONObject());
		// The added order shows only after a pull-down on the scroll view reloads biz/info.
		pull(main.findViewById(R.id.scrollView));
		waitUntil("the refresh", () -> text(main, R.id.order_jie).equals("4"));
		assertEquals("5", text(main, R.id.title_msg));
		server.addOrder(new JSONObject());
		// Resuming the activity reloads the dashboard too.
		new Instrumentation().callActivityOnResume(main);
		waitUntil("the refresh on resume", () -> text(main, R.id.order_jie).equals("5"));

		int[] counters = { R.id.orderjie_layout, R.id.orderpei_layout, R.id.orderend_layout };
		for (int tab = 0; tab < 3; tab++) {
			main.findViewById(counters[tab]).performClick();
			Intent intent = started();
			assertEquals(OrderManageActivity.class.getName(), intent.getComponent().getClassName());
			// Each counter opens the orders screen with its position as the status extra: 0, 1 and
			// 2.
			assertEquals(tab, intent.getIntExtra("status", -1));
		}
		List<Class<? extends Activity>> tiles = Arrays.asList(GoodsManageActivity.class, EvaluateManageActitity.class, MaterialActivity.class,
				CustomerManageActivity.class, CapitalManageActivity.class, StatsActivity.class);
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		for (int i = 0; i < tiles.size(); i++) {
			// A real item view is passed to the click, and the tiles open these screens in grid
			// order.
			grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
			next(tiles.get(i));
		}
		main.findViewById(R.id.title_notice).performClick();
		assertEquals(InfoManageActivity.class.getName(), started().getComponent().getClassName());
		main.findViewById(R.id.title_right).performClick();
		assertEquals(SetActivity.class.getName(), started().getComponent().getClassName());

		main.onBackPressed();
		// The first back press only shows a toast. A second press right after finishes the screen.
		assertEquals(main.getString(R.string.再按一次退出), toastText());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void homePreloadsTheStatistics() {
		// Global outlives a test: clear what the three replies set.
		Global.total_money = Global.total_count = null;
		// Zero is treated as unset, so the wait below sees a fresh reply.
		Global.android_percent_month = 0;
		login();
		// All three statistics replies must have been handled before the checks.
		waitUntil("the statistics", () -> Global.total_money != null && Global.total_count != null && Global.android_percent_month != 0);
		assertEquals(30, Global.monthLabel.size());
		assertEquals(7, Global.weekLabel.size());
		// The last week label is today as MM-dd, taken from the ISO date after the year.
		assertEquals(LocalDate.now().toString().substring(5), Global.weekLabel.getLast());
		assertEquals("438.00", Global.total_money);
		assertEquals("10", Global.total_count);
		// Orders by platform in the last 30 days: android 6, ios 4, weixin + wap 8 of 18.
		assertEquals(33, Global.android_percent_month, 0);
		// The stored values are whole numbers: 6 of 18 is 33.3 and gives 33, 4 of 18 gives 22, and
		// 8 of 18 gives 44.
		assertEquals(22, Global.ios_percent_month, 0);
		assertEquals(44, Global.weixin_percent_month, 0);
		// The last 7 days: android 5, ios 3, weixin + wap 5 of 13.
		assertEquals(38, Global.android_percent_week, 0);
		// 5 of 13 is 38.5 and gives 38, and 3 of 13 gives 23.
		assertEquals(23, Global.ios_percent_week, 0);
		assertEquals(38, Global.weixin_percent_week, 0);
	}

	/** The message list on page n of the messages screen, once it has rows. */
	private ListView messages(InfoManageActivity info, int page) {
		// A ViewPager fragment adapter tags each page "android:switcher:<pager id>:<position>", so
		// the page is found by that tag.
		String tag = "android:switcher:" + R.id.info_viewpager + ":" + page;
		waitUntil("messages on page " + page, () -> {
			android.support.v4.app.Fragment f = info.getSupportFragmentManager().findFragmentByTag(tag);
			// The page may not exist yet, or its list may still be empty.
			return f != null && ((ListView) f.getView().findViewById(R.id.listView)).getAdapter().getCount() > 0;
		});
		return (ListView) info.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(R.id.listView);
	}

	private static View row(ListView list, int i) {
		// The row is built from the adapter, so items outside the laid-out area can be checked
		// too.
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void messagesListEachTypeWithUnreadCounts() {
		MainActivity main = home();
		// The added order becomes the newest order message, at the top.
		JSONObject order = server.addOrder(new JSONObject());
		main.findViewById(R.id.title_notice).performClick();
		ActivityController<InfoManageActivity> screen = Robolectric.buildActivity(InfoManageActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		InfoManageActivity info = screen.get();

		ListView orders = messages(info, 0);
		assertEquals(3, orders.getAdapter().getCount());
		assertEquals("新订单:您有新的订单#" + order.get("order_id") + "，请及时处理",
				((TextView) row(orders, 0).findViewById(R.id.textView)).getText().toString());
		// The row image shows on the new message and is hidden on the cancellation.
		assertEquals(View.VISIBLE, row(orders, 0).findViewById(R.id.imageView).getVisibility());
		assertEquals("订单取消:订单#1011已取消", ((TextView) row(orders, 2).findViewById(R.id.textView)).getText().toString());
		assertEquals(View.INVISIBLE, row(orders, 2).findViewById(R.id.imageView).getVisibility());

		info.findViewById(R.id.systemInfo).performClick();
		// Tapping systemInfo moves the pager to page 3.
		ListView system = messages(info, 3);
		assertEquals(2, system.getAdapter().getCount());
		assertEquals("系统通知:平台将于本周日凌晨2点进行系统维护", ((TextView) row(system, 0).findViewById(R.id.textView)).getText().toString());

		waitUntil("the badges", () -> info.orderInfo_msg.getText().length() > 0);
		// The badge counts are 2 orders, 1 evaluation, 1 complaint and 1 system message.
		assertEquals("2", info.orderInfo_msg.getText().toString());
		assertEquals("1", info.evaluateInfo_msg.getText().toString());
		assertEquals("1", info.complaintInfo_msg.getText().toString());
		assertEquals("1", info.systemInfo_msg.getText().toString());

		screen.recreate(); // as on a rotation: each page keeps its type
		assertEquals("系统通知:平台将于本周日凌晨2点进行系统维护",
				((TextView) row(messages(screen.get(), 3), 0).findViewById(R.id.textView)).getText().toString());
	}

	@Test
	public void settingsAreKeptAndLogOutLeavesForTheLogin() {
		MainActivity main = home();
		main.findViewById(R.id.title_right).performClick();
		SetActivity set = next(SetActivity.class);
		SharedPreferences prefs = set.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

		set.findViewById(R.id.set_order_remind).performClick();
		// Turning the reminder on saves isOrderRemind and starts BrivevelService, and turning it
		// off stops the service again.
		assertTrue(prefs.getBoolean("isOrderRemind", false));
		assertEquals(BrivevelService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		set.findViewById(R.id.set_order_remind).performClick();
		assertFalse(prefs.getBoolean("isOrderRemind", true));
		assertEquals(BrivevelService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

		set.findViewById(R.id.set_shock).performClick();
		assertTrue(prefs.getBoolean("isVibrate", false));
		((SeekBar) set.findViewById(R.id.seekBar)).setProgress(2);
		// The seek bar's value is stored and also applied to the ring stream.
		assertEquals(2, prefs.getInt("volume", -1));
		assertEquals(2, ((AudioManager) set.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_RING));

		set.findViewById(R.id.mTogBtn).performClick();
		assertEquals(set.getString(R.string.Title_设置成功), toastText());
		// The toggle sends the business status, and the first shop on the server now has yy_status
		// 0.
		assertEquals(0, server.shops.getJSONObject(0).getIntValue("yy_status"));

		set.findViewById(R.id.set_exit_login).performClick();
		// Log-out empties the whole preferences file, finishes both screens and starts the login
		// screen.
		assertTrue(prefs.getAll().isEmpty());
		assertTrue(set.isFinishing());
		assertTrue(main.isFinishing());
		next(LoginActivity.class);
	}

	@Test
	public void aNewOrderBringsTheReminder() {
		MainActivity main = home();
		main.findViewById(R.id.title_right).performClick();
		SetActivity set = next(SetActivity.class);
		set.findViewById(R.id.set_order_remind).performClick();
		// The started intent is run as a real service with create, then startCommand with flags 0
		// and start id 1.
		Robolectric.buildService(BrivevelService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService())
				.create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first poll goes out at once; an order comes in after it, and a later poll tells of it.
		long firstPoll = System.currentTimeMillis() + 500;
		waitUntil("the first poll", () -> System.currentTimeMillis() > firstPoll);
		server.addOrder(new JSONObject());
		waitUntil("the reminder", () -> {
			// Each round moves the looper clock by 10 seconds so the service's delayed polls get
			// to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
			return shadowOf(nm).size() > 0;
		});
		// The reminder is posted with id 1, and its title counts one new order.
		Notification n = shadowOf(nm).getNotification(1);
		assertEquals(main.getString(R.string.新订单, "1"), shadowOf(n).getContentTitle().toString());
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(OrderManageActivity.class.getName(), tap.getComponent().getClassName());
		// Tapping the reminder opens the orders screen on tab 0.
		assertEquals(0, tap.getIntExtra("status", -1));
	}
}
