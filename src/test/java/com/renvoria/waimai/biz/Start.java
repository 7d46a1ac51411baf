/*
 * Run as a single test, `start` can seed a saved login, launches the app, and then lets queued
 * work run for three seconds. It then walks the visible view tree to print its texts and draws the
 * decor view into a bitmap for the PNG.
 */
package com.renvoria.waimai.biz;

import java.io.FileOutputStream;
import java.io.IOException;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (./start): runs the launcher against the backend stand-in, prints the screen it
 * reaches and writes target/screen.png. With -Dstart=saved-token a login token is saved first.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start extends AppTest {
	@Test
	public void start() throws IOException {
		if ("saved-token".equals(System.getProperty("start"))) {
			// The token is registered with the server for user 1 and written to the UserInfo
			// preferences with a synchronous commit before launch reads it.
			server.tokens.put("saved-token", 1);
			RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit()
					.putString("token", "saved-token").commit();
		}
		Activity screen = launch();
		// A fixed three-second wait on the wall clock; waitUntil keeps polling until it passes.
		long settle = System.currentTimeMillis() + 3000;
		waitUntil("the screen to settle", () -> System.currentTimeMillis() > settle);
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		print(root);
		// The bitmap takes the decor view's laid-out size; createBitmap rejects a zero width or
		// height.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screen.png");
	}

	private void print(View view) {
		// Hidden views are skipped along with their whole subtrees, and texts print depth-first in
		// child order.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
