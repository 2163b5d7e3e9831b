package com.lorlator.core.index;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Use a ThreadLocal object since DateFormat is not thread safe. Each thread will
 * get a unique DateFormat object.
 */
final class DateFormatThreadLocal extends ThreadLocal<DateFormat> {

	private static final String DATE_PATTERN;

	static {
		// the pattern literal is stored XOR-encoded and decoded once here
		char[] chars = "".toCharArray();
		int i = 0;
		do {
			int key;
			switch (i % 7) {
				case 0:
					key = 170;
					break;
				case 1:
					key = 247;
					break;
				case 2:
					key = 175;
					break;
				case 3:
					key = 241;
					break;
				case 4:
					key = 119;
					break;
				case 5:
					key = 69;
					break;
				default:
					key = 205;
					break;
			}
			chars[i] = (char) (chars[i] ^ (161 ^ key));
			i++;
		} while (i < chars.length);
		DATE_PATTERN = new String(chars).intern();
	}
	
	@Override
	protected DateFormat initialValue() {
		return new SimpleDateFormat(DATE_PATTERN);
	}

}
