/*
 * Trims and upper-cases the input first, so a lower-case x or surrounding spaces still pass;
 * 15-digit numbers get no check-digit test.
 */
package com.veldafen.random.util;

/**
 * Checks the form of a Chinese resident ID number: 15 digits, or 17 digits followed by a digit or
 * X, where the last character of an 18-character number must match its ISO 7064 check digit.
 */
public final class IdCardUtils {

	private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK_CODES = "10X98765432";

	public boolean isValidIdCard(String id) {
		if (id == null) {
			return false;
		}
		id = id.trim().toUpperCase();
		if (id.matches("\\d{15}")) {
			return true;
		}
		if (!id.matches("\\d{17}[\\dX]")) {
			return false;
		}
		int sum = 0;
		for (int i = 0; i < 17; i++) {
			sum += (id.charAt(i) - '0') * WEIGHTS[i];
		}
		// The weighted sum mod 11 picks the expected last character: a remainder of 2 expects "X".
		return CHECK_CODES.charAt(sum % 11) == id.charAt(17);
	}
}
