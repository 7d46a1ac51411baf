// Stands in for eztlib's BluetoothService: connects to a Bluetooth printer over an RFCOMM (SPP) socket and
// reports its state to a Handler; the last connection made is the one PrinterEscCmd writes to.
package com.eztlib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BluetoothService {
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	// Connects, disconnects and printer writes run here one at a time, in order, so output sent right
	// after connect() goes out once that connect is done.
	private static final ExecutorService IO = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "eztlib");
		t.setDaemon(true);
		return t;
	});

	// The current connection; read and written on IO only.
	private static BluetoothService current;

	private final Handler mHandler;
	private volatile int mState = 0;
	private BluetoothSocket mSocket;
	private OutputStream mOut;

	public BluetoothService(Context context, Handler handler) {
		mHandler = handler;
	}

	public int getState() {
		return mState;
	}

	public void connect(final BluetoothDevice device) {
		setState(2);
		IO.execute(() -> {
			close();
			try {
				mSocket = device.createRfcommSocketToServiceRecord(SPP_UUID);
				mSocket.connect();
				mOut = mSocket.getOutputStream();
			} catch (IOException | RuntimeException e) {
				close();
				Message msg = mHandler.obtainMessage(5);
				Bundle bundle = new Bundle();
				bundle.putString("toast", "无法连接设备");
				msg.setData(bundle);
				msg.sendToTarget();
				setState(0);
				return;
			}
			current = this;
			setState(3);
		});
	}

	public void stop() {
		IO.execute(() -> {
			close();
			setState(0);
		});
	}

	// Sends bytes to the current connection; the Future tells whether they were written.
	static Future<Boolean> write(final byte[] bytes) {
		return IO.submit(() -> {
			if (current == null) {
				return false;
			}
			try {
				current.mOut.write(bytes);
				current.mOut.flush();
				return true;
			} catch (IOException e) {
				return false;
			}
		});
	}

	private void close() {
		if (current == this) {
			current = null;
		}
		if (mSocket != null) {
			try {
				mSocket.close();
			} catch (IOException e) {
				// already closed
			}
		}
		mSocket = null;
		mOut = null;
	}

	private void setState(int state) {
		mState = state;
		mHandler.obtainMessage(1, state, -1).sendToTarget();
	}
}
