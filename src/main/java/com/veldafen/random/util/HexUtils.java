/*
 * Turns each byte into two digits, high half first, so 0x3A gives "3a" and n bytes give 2n
 * characters; null gives null.
 */
package com.veldafen.random.util;

/**
 * Lower-case hex text of a digest.
 */
public final class HexUtils {

	private static final char[] DIGITS = "0123456789abcdef".toCharArray();

	public static String toHexString(byte[] b) {
		if (b == null) {
			return null;
		}
		char[] buf = new char[b.length * 2];
		for (int i = 0; i < b.length; i++) {
			buf[2 * i] = DIGITS[(b[i] & 0xF0) >>> 4];
			buf[2 * i + 1] = DIGITS[b[i] & 0x0F];
		}
		return new String(buf);
	}
}
