package com.renvoria.waimai.biz.notification;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * The order reminder: keeps ONE BrivevelBroadcastReceiver registered (it carries its dateline from
 * one poll to the next) and sends it a broadcast every INTERVAL ms, starting at once.
 */
public class BrivevelService extends Service {
	/** The action of the ticks; only this service's receiver listens for it. */
	public static final String ACTION_TICK = "com.renvoria.waimai.biz.ORDER_REMIND_TICK";
	private static final long INTERVAL = 10000;

	private BrivevelBroadcastReceiver receiver;
	private Handler handler = new Handler(Looper.getMainLooper());
	private Runnable tick = new Runnable() {
		@Override
		public void run() {
			sendBroadcast(new Intent(ACTION_TICK));
			handler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		receiver = new BrivevelBroadcastReceiver();
		registerReceiver(receiver, new IntentFilter(ACTION_TICK));
		handler.post(tick);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Not restarted by the system after the process dies: HttpUtil then has no activity
		// to read the token from.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
