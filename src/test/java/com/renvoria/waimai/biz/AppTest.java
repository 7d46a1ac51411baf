package com.renvoria.waimai.biz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.renvoria.waimai.biz.activity.MainActivity;
import com.renvoria.waimai.biz.activity.SplashActivity;
import com.renvoria.waimai.biz.model.Api;

/**
 * Base of the job tests: a fresh backend stand-in per test with the app pointed at it, and the
 * steps a user takes (start, log in, follow to the next screen), waiting on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String PHONE = "13800138000";
	public static final String PASSWORD = "123456";

	protected Backend server;

	@Before
	public void startServer() {
		server = Backend.start();
		online();
		Api.IMAGE_ADDRESS = server.base() + "/attachs/";
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until the condition holds; fails after ten seconds. */
	protected void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Starts the launcher and opens the screen it leads to. */
	protected Activity launch() {
		Robolectric.buildActivity(SplashActivity.class).setup();
		return next(null);
	}

	/** Opens the screen that was last asked for (by any activity), after checking its class when given. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T next(Class<T> expected) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		if (expected != null) {
			assertEquals(expected.getName(), intent.getComponent().getClassName());
		}
		try {
			Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Logs in with the seed account from the launcher, as a user does, and returns the home screen. */
	protected MainActivity login() {
		Activity login = launch();
		((TextView) login.findViewById(R.id.phoneEdt)).setText(PHONE);
		((TextView) login.findViewById(R.id.passwordEdt)).setText(PASSWORD);
		login.findViewById(R.id.button).performClick();
		waitUntil("the login to finish", login::isFinishing);
		return next(MainActivity.class);
	}

	/** Points the app at a port where nothing listens, as when the network is down. */
	protected void offline() {
		try (ServerSocket closed = new ServerSocket(0)) {
			Api.BASE_API_URL = "http://127.0.0.1:" + closed.getLocalPort() + "/api.php";
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/** Points the app at the backend again. */
	protected void online() {
		Api.BASE_API_URL = server.base() + "/api.php";
	}

	/** Takes a step while the backend knows no login, so its reply is refused, and dismisses the refusal. */
	protected void signedOut(Runnable step) {
		Map<String, Integer> tokens = new HashMap<String, Integer>(server.tokens);
		server.tokens.clear();
		step.run();
		assertEquals("请先登录", dialogText());
		ShadowDialog.getLatestDialog().dismiss();
		server.tokens.putAll(tokens);
	}

	/** Whether a loading dialog (any dialog but an alert) is showing. */
	protected static boolean loading() {
		return ShadowDialog.getShownDialogs().stream().anyMatch(d -> !(d instanceof AlertDialog) && d.isShowing());
	}

	/** The text of the newest alert dialog, once one shows. */
	protected String dialogText() {
		waitUntil("a dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
		return shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString();
	}

	/** The text of the newest toast, once one shows. */
	protected String toastText() {
		waitUntil("a toast", () -> ShadowToast.getLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}
}
