/*
 * Wraps Android's Base64 so callers get null back for null input; encode writes one unbroken line,
 * and decode uses the default flags.
 */
package com.veldafen.random.util;

import android.util.Base64;

/**
 * Base64 of bytes (no line breaks), used for thumbnails and photos sent as text fields.
 */
public final class ByteEncoder {

	public static byte[] encode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.encode(data, Base64.NO_WRAP);
	}

	public static byte[] decode(byte[] data) {
		if (data == null) {
			return null;
		}
		return Base64.decode(data, Base64.DEFAULT);
	}
}
