// Stands in for eztlib's PrinterEscCmd: ESC/POS commands and GBK text sent to the printer that
// BluetoothService connected last.
package com.eztlib;

import java.nio.charset.Charset;
import java.util.concurrent.TimeUnit;

public class PrinterEscCmd {

	public enum ALIGN_MODE {
		ALIGN_Lift(0), ALIGN_Mid(1);

		private final int value;

		ALIGN_MODE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum ENLARGE_MODE {
		ENLARGE_N(0x00), ENLARGE_3(0x22);

		private final int value;

		ENLARGE_MODE(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	public enum LOAD_ID {
		FONT_24(0);

		private final int value;

		LOAD_ID(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	// ESC @; false when there is no connection or the write failed (waits for a connect still under way).
	public boolean escInit() {
		try {
			return BluetoothService.write(new byte[] {0x1B, 0x40}).get(15, TimeUnit.SECONDS);
		} catch (Exception e) {
			return false;
		}
	}

	// ESC a n
	public void escAlign(int n) {
		BluetoothService.write(new byte[] {0x1B, 0x61, (byte) n});
	}

	// ESC E n
	public void escBold(boolean bold) {
		BluetoothService.write(new byte[] {0x1B, 0x45, (byte) (bold ? 1 : 0)});
	}

	// GS ! n
	public void escWHEnlarge(int n) {
		BluetoothService.write(new byte[] {0x1D, 0x21, (byte) n});
	}

	// ESC M n
	public void escCharFont(int n) {
		BluetoothService.write(new byte[] {0x1B, 0x4D, (byte) n});
	}

	// ESC D n1..nk NUL
	public void escpositiontab(byte[] tabs, int n) {
		byte[] bytes = new byte[n + 3];
		bytes[0] = 0x1B;
		bytes[1] = 0x44;
		System.arraycopy(tabs, 0, bytes, 2, n);
		bytes[n + 2] = 0;
		BluetoothService.write(bytes);
	}

	// HT
	public void escmaketab() {
		BluetoothService.write(new byte[] {0x09});
	}

	// The text in GBK, as it is.
	public void escPrintText(String text) {
		BluetoothService.write(text.getBytes(Charset.forName("GBK")));
	}
}
