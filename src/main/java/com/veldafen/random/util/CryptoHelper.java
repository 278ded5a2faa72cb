/*
 * decrypt is a plain Base64 decode through ByteEncoder, so it returns null for null input;
 * getInstance is synchronized so every thread shares the one lazily made instance.
 */
package com.veldafen.random.util;

/**
 * Decodes the thumbnail text the backend sends for a stored file. Format: the "result" field of
 * the thumbnail answer is the JPEG (or PNG) bytes as plain Base64 text.
 */
public final class CryptoHelper {

	private static CryptoHelper instance;

	public static synchronized CryptoHelper getInstance() {
		if (instance == null) {
			instance = new CryptoHelper();
		}
		return instance;
	}

	public static byte[] decrypt(byte[] text) {
		return ByteEncoder.decode(text);
	}
}
