package com.renvoria.waimai.biz.untils;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Goods table of the receipt for a 58mm printer: 32 columns, a Chinese character takes two.
 */
public class BluetoothPrintFormatUtil {
	private static final int LINE_WIDTH = 32;
	private static final int NAME_WIDTH = 18;
	private static final int NUMBER_WIDTH = 6;
	private static final int PRICE_WIDTH = 8;

	/**
	 * Each map entry is a group: its key is a title line ("" for none), its values are rows
	 * "name$number$price". A name too wide for its column gets a line of its own.
	 */
	public static String printMenuMSG(LinkedHashMap<String, LinkedList<String>> menuMsgMap) {
		StringBuilder sb = new StringBuilder();
		String line = repeat('-', LINE_WIDTH) + "\n";
		sb.append(line);
		sb.append(padRight("名称", NAME_WIDTH) + padLeft("数量", NUMBER_WIDTH) + padLeft("价格", PRICE_WIDTH) + "\n");
		sb.append(line);
		for (Map.Entry<String, LinkedList<String>> entry : menuMsgMap.entrySet()) {
			if (entry.getKey().length() > 0) {
				sb.append(entry.getKey() + "\n");
			}
			for (String row : entry.getValue()) {
				String[] cols = row.split("\\$", -1);
				String name = cols[0];
				if (width(name) > NAME_WIDTH) {
					sb.append(name + "\n");
					name = "";
				}
				sb.append(padRight(name, NAME_WIDTH) + padLeft(cols[1], NUMBER_WIDTH) + padLeft(cols[2], PRICE_WIDTH) + "\n");
			}
		}
		sb.append(line);
		return sb.toString();
	}

	/** Printed columns of the text: two for each non-ASCII character. */
	private static int width(String s) {
		int w = 0;
		for (int i = 0; i < s.length(); i++) {
			w += s.charAt(i) < 0x80 ? 1 : 2;
		}
		return w;
	}

	private static String padRight(String s, int columns) {
		return s + repeat(' ', columns - width(s));
	}

	private static String padLeft(String s, int columns) {
		return repeat(' ', columns - width(s)) + s;
	}

	private static String repeat(char c, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(c);
		}
		return sb.toString();
	}
}
