/*
 * Drives the merchant app through its review, customer, money and statistics screens, each opened
 * by tapping a home-screen tile, and checks what they show against the `server` data the tests
 * seed or change. Most tests start with `tile`, which logs in through `home`, taps a grid position
 * and builds the started activity from the recorded intent, so the screen under test is the one
 * the assertion names. Server lists are edited before a screen opens because the screens read them
 * while loading; later checks go back to the same `server` objects to see what the app wrote. The
 * `Global` statistics fields are static and shared with the app, so the statistics test resets
 * them first.
 */
package com.renvoria.waimai.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.renvoria.waimai.biz.activity.BankActivity;
import com.renvoria.waimai.biz.activity.CapitalCashActivity;
import com.renvoria.waimai.biz.activity.CapitalListActivity;
import com.renvoria.waimai.biz.activity.CapitalManageActivity;
import com.renvoria.waimai.biz.activity.CustomerDetailActivity;
import com.renvoria.waimai.biz.activity.CustomerManageActivity;
import com.renvoria.waimai.biz.activity.EvaluateManageActitity;
import com.renvoria.waimai.biz.activity.EvaluateReplyActivity;
import com.renvoria.waimai.biz.activity.MainActivity;
import com.renvoria.waimai.biz.activity.PreviewImage;
import com.renvoria.waimai.biz.activity.StatsActivity;
import com.renvoria.waimai.biz.model.Data;
import com.renvoria.waimai.biz.model.Global;

import backend.Backend;

/** Issue 10: reviews and replies, customers, money and withdrawals, statistics, each from its home tile. */
public class ReviewMoneyStatsJobTest extends AppTest {

	@Test
	public void readsReviewsPagedWithPhotos() {
		// Gives the review with comment_id 3 two photos; the photo grid of list row 2 is clicked
		// below, and the preview title 2/2 means photo 2 of 2.
		Backend.find(server.comments, "comment_id", 3).put("photo_list", new JSONArray(Arrays.asList("c/1.png", "c/2.png")));
		// Ten more old reviews (dateline 1000 to 1009) join the three seeded ones for 13 in all,
		// so one page of 10 cannot hold them and a second page is needed.
		for (int i = 0; i < 10; i++) {
			server.comments.add(new JSONObject().fluentPut("comment_id", 20 + i).fluentPut("order_id", 1013).fluentPut("shop_id", 1)
					.fluentPut("uid", 4).fluentPut("score", 5).fluentPut("score_fuwu", 5).fluentPut("score_kouwei", 5).fluentPut("pei_time", 30)
					.fluentPut("content", "老顾客" + i).fluentPut("dateline", 1000 + i));
		}
		Activity reviews = tile(1, EvaluateManageActitity.class).get();
		// 12 of 13 reviews praise the shop; service and taste average 61 / 13, shown as whole stars
		assertEquals("92.31%", text(reviews, R.id.praise_numText));
		// 61 / 13 ≈ 4.69, yet the bar reads 4 with zero tolerance, so the fraction is dropped
		// rather than rounded up to 5.
		assertEquals(4, ((RatingBar) reviews.findViewById(R.id.evaluation_ratingbar_fw)).getRating(), 0);
		assertEquals(4, ((RatingBar) reviews.findViewById(R.id.evaluation_ratingbar_kw)).getRating(), 0);
		ListView list = reviews.findViewById(R.id.listView);
		// Opening loads only the first page: 10 rows, not all 13.
		waitUntil("the first page", () -> list.getChildCount() == 10);
		AdapterView<?> photos = list.getChildAt(2).findViewById(R.id.gridView);
		// Clicking grid item 1 opens the preview at the second photo.
		photos.performItemClick(photos.getChildAt(1), 1, 1);
		assertEquals("2/2", text(next(PreviewImage.class), R.id.title_name));

		// Scrolling far past the end leaves the view at its bottom, where an upward drag asks for
		// the next page instead of refreshing.
		PullToRefreshScrollView scroll = reviews.findViewById(R.id.scrollView);
		scroll.getRefreshableView().scrollTo(0, 100000);
		// While offline, the next-page pull ends in the network-error dialog.
		offline();
		pull(scroll, -300);
		assertEquals("网络异常", dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		online();
		signedOut(() -> pull(scroll, -300));
		// After the offline and signed-out attempts a plain pull still loads rows 11 to 13, so
		// failed attempts leave paging able to continue.
		pull(scroll, -300);
		waitUntil("the second page", () -> list.getChildCount() == 13);
		// Row 0's reply button carries that review's order_id, here 1008, into the reply screen.
		list.getChildAt(0).findViewById(R.id.button).performClick();
		assertEquals(1008, next(EvaluateReplyActivity.class).getIntent().getIntExtra("order_id", 0));
	}

	@Test
	public void showsReviewsThatCameAfterNone() {
		// Keeps a copy of the seeded reviews so they can be put back once the screen has shown its
		// empty state.
		JSONArray all = (JSONArray) server.comments.clone();
		server.comments.clear();
		Activity reviews = tile(1, EvaluateManageActitity.class).get();
		waitUntil("no reviews", () -> reviews.findViewById(R.id.none).getVisibility() == View.VISIBLE);
		server.comments.addAll(all);
		// A downward drag of 300 pixels refreshes from the top, which must both fill the list and
		// hide the empty view again.
		pull(reviews.findViewById(R.id.scrollView), 300);
		ListView list = reviews.findViewById(R.id.listView);
		waitUntil("the reviews", () -> list.getChildCount() == 3);
		assertEquals(View.GONE, reviews.findViewById(R.id.none).getVisibility());
	}

	@Test
	public void repliesToAReview() {
		// A review dated now, so it sorts to row 0 ahead of the three seeded ones, making four
		// rows.
		server.comments.add(new JSONObject().fluentPut("comment_id", 9).fluentPut("order_id", 1013).fluentPut("shop_id", 1).fluentPut("uid", 1)
				.fluentPut("score", 4).fluentPut("score_fuwu", 4).fluentPut("score_kouwei", 4).fluentPut("pei_time", 90).fluentPut("content", "还行")
				.fluentPut("dateline", System.currentTimeMillis() / 1000));
		Activity reviews = tile(1, EvaluateManageActitity.class).get();
		ListView list = reviews.findViewById(R.id.listView);
		waitUntil("the reviews", () -> list.getChildCount() == 4);
		View row = list.getChildAt(0);
		row.findViewById(R.id.button).performClick();
		Activity reply = next(EvaluateReplyActivity.class);
		waitUntil("the review", () -> text(reply, R.id.content).equals("还行"));
		// The delivery time must read the same on the list row and on the reply screen.
		assertEquals(text(row, R.id.pei_time), text(reply, R.id.pei_time));
		((TextView) reply.findViewById(R.id.replay)).setText("谢谢惠顾");
		reply.findViewById(R.id.button).performClick();
		assertEquals("回复成功", toastText());
		// A successful reply closes the reply screen.
		assertTrue(reply.isFinishing());

		// The reply is written onto the stored review record, together with a reply_time that the
		// list must show as the same string.
		JSONObject kept = Backend.find(server.comments, "comment_id", 9);
		assertEquals("谢谢惠顾", kept.getString("reply"));
		// A refresh pull reloads the list so row 0 carries the reply.
		pull(reviews.findViewById(R.id.scrollView), 300);
		waitUntil("the reply in the list", () -> text(list.getChildAt(0), R.id.reply).equals("谢谢惠顾"));
		assertEquals(kept.getString("reply_time"), text(list.getChildAt(0), R.id.reply_time));
	}

	@Test
	public void seesCustomersAndTextsOne() {
		Activity customers = tile(3, CustomerManageActivity.class).get();
		// Tab text2 shows pager page 1, the fans; tab text1 below shows page 0, the customers.
		customers.findViewById(R.id.text2).performClick();
		ListView fans = fragmentList(customers, 1);
		waitUntil("the fans", () -> fans.getChildCount() == 3);
		assertEquals("陈静", text(fans.getChildAt(2), R.id.nickname));
		customers.findViewById(R.id.text1).performClick();
		ListView buyers = fragmentList(customers, 0);
		waitUntil("the customers", () -> buyers.getChildCount() == 4);
		// The third customer row opens the detail screen for 赵强.
		buyers.performItemClick(buyers.getChildAt(2), 2, 2);

		Activity detail = next(CustomerDetailActivity.class);
		assertEquals("赵强", text(detail, R.id.name));
		// The adapter count includes orders even when the list has not laid them out as child
		// views.
		waitUntil("the orders", () -> ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount() == 4);
		assertEquals("4", text(detail, R.id.total_order));
		// Four orders summing to 162.00, printed with two decimals.
		assertEquals("162.00", text(detail, R.id.total_amount));
		detail.findViewById(R.id.sentmsg).performClick();
		// The SMS intent is read from the application's record of started activities.
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900003333", sms.getDataString());
	}

	@Test
	public void withdrawsToAChangedAccount() {
		// Keeps the controller so the screen can be paused and resumed later to reload the
		// balance.
		ActivityController<CapitalManageActivity> money = tile(4, CapitalManageActivity.class);
		Activity manage = money.get();
		waitUntil("the balance", () -> text(manage, R.id.money).equals("488.00"));
		ListView log = manage.findViewById(R.id.listView);
		// The balance screen holds all 12 money entries; the detail screen below must load the
		// same 12.
		assertEquals(12, log.getAdapter().getCount());
		manage.findViewById(R.id.moneydetail).performClick();
		Activity details = next(CapitalListActivity.class);
		waitUntil("the money log", () -> ((ListView) details.findViewById(R.id.listView)).getAdapter().getCount() == 12);

		manage.findViewById(R.id.moneywithdraw).performClick();
		Activity cash = next(CapitalCashActivity.class);
		cash.findViewById(R.id.ll_bank).performClick();
		// The cash screen starts the bank screen for a result; the test builds that screen from
		// the intent and hands its result back by hand.
		Intent toBank = shadowOf(cash).getNextStartedActivityForResult().intent;
		Activity bank = Robolectric.buildActivity(BankActivity.class, toBank).setup().get();
		waitUntil("the saved account", () -> text(bank, R.id.account_number).length() > 0);
		((Spinner) bank.findViewById(R.id.spinner)).setSelection(4);
		// Position 4 is the bank that later reads 招商银行; idling the looper delivers the spinner's
		// selection callback before the number is typed.
		shadowOf(getMainLooper()).idle();
		((TextView) bank.findViewById(R.id.account_number)).setText("6225880011223344");
		bank.findViewById(R.id.button).performClick();
		waitUntil("the bank screen to close", bank::isFinishing);
		// receiveResult passes the bank screen's result code and intent to the cash screen's
		// onActivityResult, which rewrites the account line as bank name, then holder and number
		// in brackets.
		shadowOf(cash).receiveResult(toBank, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
		assertEquals("招商银行(张三6225880011223344)", text(cash, R.id.user));

		((TextView) cash.findViewById(R.id.moneyEdt)).setText("20.5");
		((TextView) cash.findViewById(R.id.password)).setText(PASSWORD);
		cash.findViewById(R.id.button).performClick();
		waitUntil("the withdrawal", cash::isFinishing);
		// Pausing and resuming the balance screen makes it fetch again: 488.00 − 20.50 = 467.50.
		money.pause().resume();
		waitUntil("the new balance", () -> text(manage, R.id.money).equals("467.50"));
		// The newest log entry, at adapter position 0, records the withdrawal as a negative amount
		// with the bank name.
		Data first = (Data) log.getAdapter().getItem(0);
		assertEquals("-20.50 提现到招商银行", first.money + " " + first.intro);
	}

	@Test
	public void refusesBadWithdrawals() {
		Activity manage = tile(4, CapitalManageActivity.class).get();
		waitUntil("the balance", () -> text(manage, R.id.money).equals("488.00"));
		manage.findViewById(R.id.moneywithdraw).performClick();
		Activity cash = next(CapitalCashActivity.class);
		// Each case is amount, password and expected error: an empty amount, a wrong password, and
		// 488.01, one cent above the 488.00 balance.
		String[][] cases = { { "", PASSWORD, "请输入正确的提现金额" }, { "20", "654321", "密码错误" }, { "488.01", PASSWORD, "提现金额不能超过账户余额" } };
		for (String[] c : cases) {
			((TextView) cash.findViewById(R.id.moneyEdt)).setText(c[0]);
			((TextView) cash.findViewById(R.id.password)).setText(c[1]);
			cash.findViewById(R.id.button).performClick();
			assertEquals(c[2], dialogText());
			// Each error dialog is dismissed before the next case runs.
			ShadowDialog.getLatestDialog().dismiss();
		}
		// None of the refused attempts changed the balance or added a log entry.
		assertEquals(488.0, server.shops.getJSONObject(0).getDoubleValue("money"), 0);
		assertEquals(12, server.moneyLogs.size());
	}

	@Test
	public void withdrawsBeforeTheBalanceCame() {
		MainActivity main = home();
		// Offline, the balance screen opens without data and shows the network error.
		offline();
		tap(main, 4);
		Activity manage = next(CapitalManageActivity.class);
		assertEquals("网络异常", dialogText());
		online();
		// The withdrawal is made without the balance ever loading on this screen, and the server
		// still deducts it: 488 − 20 = 468.
		manage.findViewById(R.id.moneywithdraw).performClick();
		Activity cash = next(CapitalCashActivity.class);
		((TextView) cash.findViewById(R.id.moneyEdt)).setText("20");
		((TextView) cash.findViewById(R.id.password)).setText(PASSWORD);
		cash.findViewById(R.id.button).performClick();
		waitUntil("the withdrawal", cash::isFinishing);
		assertEquals(468.0, server.shops.getJSONObject(0).getDoubleValue("money"), 0);
	}

	@Test
	public void seesStatisticsAndCharts() {
		// Global's static fields can keep values from earlier tests; clearing them makes the wait
		// below pass only on values this login loads.
		Global.total_money = null;
		Global.total_count = null;
		Global.weixin_percent_month = 0;
		MainActivity main = home();
		waitUntil("the statistics", () -> Global.total_money != null && Global.total_count != null && Global.weixin_percent_month > 0);
		tap(main, 5);
		Activity stats = next(StatsActivity.class);
		// 438.00 of income from 10 orders.
		assertEquals("438.00", text(stats, R.id.income_total_money));
		assertEquals("10", text(stats, R.id.order_total_money));
		assertEquals(7, Global.weekData.size());
		assertEquals(30, Global.monthData.size());
		assertEquals(30, Global.orderMD.size());
		// The month's daily amounts add up to the 438.00 total, within 0.001 for floating-point
		// error.
		assertEquals(438.0, Global.monthData.stream().mapToDouble(Double::doubleValue).sum(), 0.001);
		// shares of the orders by platform: 5 of 13 from WeChat and wap, 5 Android and 3 iOS this week
		float[] shares = { Global.weixin_percent_week, Global.android_percent_week, Global.ios_percent_week,
				Global.weixin_percent_month, Global.android_percent_month, Global.ios_percent_month };
		// Percentages are kept as whole numbers: 5 / 13 = 38.46% is stored as 38.0.
		assertEquals("[38.0, 38.0, 23.0, 44.0, 33.0, 22.0]", Arrays.toString(shares));
	}

	// ---- steps

	private MainActivity home() {
		MainActivity main = login();
		// Login alone does not show the home data has arrived; the money text filling in does.
		waitUntil("the shop's figures", () -> text(main, R.id.money).length() > 0);
		return main;
	}

	/** Taps a home-screen tile and opens the screen it asks for. */
	private <T extends Activity> ActivityController<T> tile(int position, Class<T> screen) {
		// Starts from a fresh home screen, then checks that the tile started exactly the expected
		// screen.
		tap(home(), position);
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// setup runs the screen through create, start and resume, so it is visible and loading
		// when returned.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	private void tap(MainActivity main, int position) {
		AdapterView<?> grid = main.findViewById(R.id.gridView);
		// Needs the grid laid out: getChildAt(position) is null when fewer tiles are on screen.
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** A finger drag of dy pixels over a pull-to-refresh view (down > 0: refresh, up < 0: next page). */
	private void pull(View view, int dy) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Four events share one down time, 50 ms apart; y runs 400, 400 + dy/2, 400 + dy, 400
			// + dy. For dy = −300 that is 400, 250, 100, 100: an upward drag of 300 pixels at x =
			// 100.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, actions[i], 100, 400 + dy * Math.min(i, 2) / 2, 0));
		}
	}

	private ListView fragmentList(Activity activity, int page) {
		// Takes the pager's child at the page index as that page, which holds while the pager has
		// created its pages in order.
		return ((ViewPager) activity.findViewById(R.id.order_viewpager)).getChildAt(page).findViewById(R.id.listView);
	}

	private static String text(Activity activity, int id) {
		// Searches from the decor view, so any view in the screen's window is found.
		return text(activity.getWindow().getDecorView(), id);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
