/*
 * Rounds an element count up to a capacity never smaller than it.
 */
package com.veldafen.random.util;

/**
 * Array sizing for LongKeyMap: grows to fill a power-of-two byte allocation.
 */
final class ArraySizes {

	static int idealArraySize(int need) {
		int bytes = need * 8;
		for (int i = 4; i < 32; i++) {
			// For need 10: 80 bytes first fits 128-12=116 at i=7, giving 14.
			if (bytes <= (1 << i) - 12) {
				bytes = (1 << i) - 12;
				break;
			}
		}
		return bytes / 8;
	}
}
