/*
 * Drives the account screens end to end under Robolectric, each test against a fresh Backend. It
 * covers the launcher choosing between login and home by the saved token, login and its checks,
 * shop sign-up with an SMS code, a category list and a map place, and password reset. Each step
 * clicks real views, then runs the main looper through AppTest.waitUntil until the reply shows as
 * an alert, a toast or a finishing screen. Server maps (tokens, smsCodes, shops) are read directly
 * to see what a step changed. The "UserInfo" preferences decide which screen launch() reaches.
 */
package com.renvoria.waimai.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import com.renvoria.waimai.biz.activity.ForgetActivity;
import com.renvoria.waimai.biz.activity.LoginActivity;
import com.renvoria.waimai.biz.activity.MainActivity;
import com.renvoria.waimai.biz.activity.MapActivity;
import com.renvoria.waimai.biz.activity.RegisterActivity;
import com.renvoria.waimai.biz.model.Global;

/** Start, log in, register a shop, reset the password. */
public class AccountJobTest extends AppTest {
	/**
	 * An 11-digit number other than PHONE, so signing up with it is not refused as already
	 * registered; the refusal test uses PHONE instead.
	 */
	private static final String NEW_PHONE = "13900139000";

	@Test
	public void startOpensLoginWithoutTokenAndHomeWithOne() {
		// No token is stored yet, so the launcher leads to the login screen.
		assertTrue(launch() instanceof LoginActivity);
		// The server must know the token before it is saved, or the home screen's biz/info request
		// would be refused.
		server.tokens.put("saved", 1);
		prefs().edit().putString("token", "saved").commit();
		Activity home = launch();
		assertTrue(home instanceof MainActivity);
		// The home screen loads biz/info asynchronously, so the balance appears only once the
		// reply is handled on the main looper.
		waitUntil("the balance from biz/info", () -> "488.00".equals(text(home, R.id.money)));

		// A token the server does not know still leads to the home screen. The refusal comes later
		// as the login-required alert.
		prefs().edit().putString("token", "forgotten").commit();
		assertTrue(launch() instanceof MainActivity);
		assertEquals("请先登录", dialogText());
		// The loading dialog must close even when the reply is a refusal.
		assertFalse(loading());
	}

	@Test
	public void logsInWithTheSeedAccount() {
		login();
		// The first key of server.tokens must equal the token the app saved, so the app stores
		// exactly what the server issued.
		assertEquals(server.tokens.keySet().iterator().next(), prefs().getString("token", ""));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongPassword() {
		Activity login = launch();
		// Both fields are empty, and the phone check comes first, so its toast is the one shown.
		login.findViewById(R.id.button).performClick();
		assertEquals("手机号为空", toastText());
		set(login, R.id.phoneEdt, PHONE);
		// With only the phone filled, the password check is next.
		login.findViewById(R.id.button).performClick();
		assertEquals("密码为空", toastText());
		// A wrong password gets past the local checks and is refused by the server with an alert
		// instead of a token.
		assertEquals("手机号或密码错误", logIn(login, PHONE, "654321"));
		// None of the three attempts produced a token.
		assertTrue(server.tokens.isEmpty());
	}

	@Test
	public void showPasswordBoxSwitchesThePasswordField() {
		Activity login = launch();
		EditText password = (EditText) login.findViewById(R.id.passwordEdt);
		CheckBox box = (CheckBox) login.findViewById(R.id.display);
		// Each click toggles the box. Checked shows the password as plain text, and unchecked puts
		// the masking transformation back.
		box.performClick();
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		box.performClick();
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void registersAShopThatThenLogsIn() {
		Activity login = launch();
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = next(RegisterActivity.class);
		fillRegister(register, NEW_PHONE);
		register.findViewById(R.id.loginbtn).performClick();
		waitUntil("the sign-up to finish", register::isFinishing);
		assertEquals("入驻成功", ShadowToast.getTextOfLatestToast());
		// fillRegister picks list position 1, and the server stored cate_id 2 for it, so the saved
		// id comes from the chosen row and not from the position.
		assertEquals(2, server.shops.getJSONObject(server.shops.size() - 1).getIntValue("cate_id"));
		// The new account logs in with the password fillRegister typed; null means the home screen
		// opened.
		assertNull(logIn(login, NEW_PHONE, "abc123"));
		// A shop that opened today has one day of statistics.
		waitUntil("the new shop's statistics", () -> Global.weekLabel.size() == 1 && Global.orderWL.size() == 1);
	}

	@Test
	public void registersWhenTheNetworkComesBack() {
		Activity login = launch();
		// Offline before the register screen opens, so its category request fails with the network
		// alert.
		offline();
		login.findViewById(R.id.register).performClick();
		RegisterActivity register = next(RegisterActivity.class);
		assertEquals("网络异常", dialogText()); // no categories came
		ShadowDialog.getLatestDialog().dismiss();
		online();
		set(register, R.id.userNameEdt, "李四");
		set(register, R.id.userPhoneEdt, NEW_PHONE);
		// The code request works again now that the app points at the backend.
		register.findViewById(R.id.codebtn).performClick();
		waitUntil("the SMS code", () -> server.smsCodes.containsKey(NEW_PHONE));
		set(register, R.id.codeEdt, server.smsCodes.get(NEW_PHONE));
		set(register, R.id.passwordEdt, "abc123");
		set(register, R.id.shopNameEdt, "李记面馆");
		set(register, R.id.servicePhoneEdt, "057188886666");
		set(register, R.id.spiner, "地方菜系");
		set(register, R.id.addressEdt, "西湖区文三路1号");
		set(register, R.id.synopsisEdt, "家常面食");
		// Offline again only for the submit, so the failure path must close its loading dialog.
		offline();
		register.findViewById(R.id.loginbtn).performClick();
		assertEquals("网络异常", dialogText());
		assertFalse(loading());
		ShadowDialog.getLatestDialog().dismiss();
		online();
		// The same filled form succeeds once back online.
		register.findViewById(R.id.loginbtn).performClick();
		waitUntil("the sign-up to finish", register::isFinishing);
		// The category text was typed rather than picked from a loaded list, so the shop is saved
		// with cate_id 0.
		assertEquals(0, server.shops.getJSONObject(server.shops.size() - 1).getIntValue("cate_id"));
	}

	@Test
	public void registerRefusesAKnownPhoneABadPhoneAndMissingFields() {
		launch().findViewById(R.id.register).performClick();
		RegisterActivity register = next(RegisterActivity.class);
		fillRegister(register, PHONE);
		set(register, R.id.synopsisEdt, "");
		// Local checks run before any request, and an empty synopsis is refused with a toast.
		register.findViewById(R.id.loginbtn).performClick();
		assertEquals("店铺简介空", toastText());
		set(register, R.id.userPhoneEdt, "1380013800");
		// A 10-digit phone fails the length rule.
		register.findViewById(R.id.loginbtn).performClick();
		assertEquals("手机号11位", toastText());
		set(register, R.id.userPhoneEdt, PHONE);
		set(register, R.id.synopsisEdt, "家常小炒");
		// All local checks now pass, so the request reaches the server, which refuses the known
		// phone with an alert.
		register.findViewById(R.id.loginbtn).performClick();
		assertEquals("该手机号已注册", dialogText());
	}

	@Test
	public void resetsThePasswordWithTheSmsCode() {
		Activity login = launch();
		login.findViewById(R.id.forget).performClick();
		ForgetActivity forget = next(ForgetActivity.class);
		set(forget, R.id.phoneEdt, PHONE);
		// The reset countdown starts at 45 seconds, while sign-up's starts at 60.
		String code = smsCode(forget, "45秒", "44秒");
		set(forget, R.id.codeEdt, code + "1");
		set(forget, R.id.new_passwordEdt, "654321");
		// Appending a digit makes the code wrong, and the server refuses it with an alert.
		forget.findViewById(R.id.confirmBtn).performClick();
		assertEquals("验证码错误，请重新获取", dialogText());
		set(forget, R.id.codeEdt, code);
		forget.findViewById(R.id.confirmBtn).performClick();
		waitUntil("the reset to finish", forget::isFinishing);
		assertEquals("找回密码成功", ShadowToast.getTextOfLatestToast());
		// After the reset the old password is refused and the new one logs in.
		assertEquals("手机号或密码错误", logIn(login, PHONE, PASSWORD));
		assertNull(logIn(login, PHONE, "654321"));
	}

	@Test
	public void resetNamesTheEmptyNewPassword() {
		launch().findViewById(R.id.forget).performClick();
		ForgetActivity forget = next(ForgetActivity.class);
		set(forget, R.id.phoneEdt, PHONE);
		set(forget, R.id.codeEdt, "123456");
		// No code was ever requested, yet the empty new password is caught locally first and shown
		// as a toast.
		forget.findViewById(R.id.confirmBtn).performClick();
		assertEquals("密码为空", toastText());
	}

	/** Fills the whole sign-up form as a user does: SMS code, category from the list, place from the map. */
	private void fillRegister(RegisterActivity register, String phone) {
		set(register, R.id.userNameEdt, "李四");
		set(register, R.id.userPhoneEdt, phone);
		set(register, R.id.codeEdt, smsCode(register, "60秒", "59秒"));
		set(register, R.id.passwordEdt, "abc123");
		set(register, R.id.shopNameEdt, "李记面馆");
		set(register, R.id.servicePhoneEdt, "057188886666");
		register.findViewById(R.id.spiner).performClick();
		ListPopupWindow categories = ShadowListPopupWindow.getLatestListPopupWindow();
		// The category field opens a drop-down whose rows come from shop/cate, so all five must be
		// present before one is picked.
		waitUntil("the categories from shop/cate", () -> categories.getListView().getCount() == 5);
		categories.getListView().performItemClick(null, 1, 1);
		assertEquals("地方菜系", text(register, R.id.spiner));
		// The position button starts MapActivity for a result. The test builds that screen from
		// the same intent, types an address and confirms.
		register.findViewById(R.id.position).performClick();
		ShadowActivity.IntentForResult map = shadowOf(register).getNextStartedActivityForResult();
		MapActivity place = Robolectric.buildActivity(MapActivity.class, map.intent).setup().get();
		set(place, R.id.addressEdt, "西湖区文三路1号");
		place.findViewById(R.id.button).performClick();
		// receiveResult hands the map screen's result code and intent back to the register screen,
		// which fills its address field.
		shadowOf(register).receiveResult(map.intent, shadowOf(place).getResultCode(), shadowOf(place).getResultIntent());
		assertEquals("西湖区文三路1号", text(register, R.id.addressEdt));
		set(register, R.id.synopsisEdt, "家常面食");
	}

	/** Taps "get code": the button counts down a second at a time; returns the code the server texted. */
	private String smsCode(Activity screen, String first, String second) {
		// Cleared so the wait below sees only the code this tap produces.
		server.smsCodes.clear();
		TextView button = (TextView) screen.findViewById(R.id.codebtn);
		button.performClick();
		waitUntil("the SMS code", () -> !server.smsCodes.isEmpty());
		// Once the code has been sent, the button shows the first countdown value and stays
		// disabled while counting.
		assertEquals(first, button.getText().toString());
		assertFalse(button.isEnabled());
		// Moving the main looper's clock by one second advances the countdown one step, for
		// example from 60秒 to 59秒.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(second, button.getText().toString());
		// After the clear and a single tap, the first entry is the code just sent.
		return server.smsCodes.values().iterator().next();
	}

	/** Logs in on the login screen; null when the home screen opened, else the dialog's text. */
	private String logIn(Activity login, String phone, String password) {
		set(login, R.id.phoneEdt, phone);
		set(login, R.id.passwordEdt, password);
		login.findViewById(R.id.button).performClick();
		// A reply ends either with the login screen finishing (success) or with an alert showing
		// (refusal). Waiting on either one avoids a timeout in both cases.
		waitUntil("the login reply", () -> login.isFinishing()
				|| ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		if (login.isFinishing()) {
			// On success the home intent is consumed through next(), so later next() calls see the
			// screen started after it.
			next(MainActivity.class);
			return null;
		}
		return dialogText();
	}

	private SharedPreferences prefs() {
		// The same preferences file the launcher reads the token from and log-out clears.
		return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
	}

	private static void set(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}
}
