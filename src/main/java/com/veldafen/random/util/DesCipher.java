/*
 * Encrypts and decrypts strings with DES through one lazily created shared instance whose key
 * comes from a KeyGenerator seeded with a fixed string. encode runs text through encryptToHex and
 * then ByteEncoder.decode. decode reverses that order: ByteEncoder.encode, then hexToBytes, then
 * decrypt. Both are gated by the static enabled flag, which is false here, so both currently
 * return their input unchanged. Failures are logged; they make encode/decode return null and the
 * hex helpers return an empty string.
 */
package com.veldafen.random.util;

import android.util.Log;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public final class DesCipher {

	private Key key;
	private static DesCipher instance;
	private static boolean enabled = false;

	/**
	 * If key generation throws, the error is only logged and key stays null, so every later
	 * encrypt or decrypt fails and returns null.
	 */
	private DesCipher(String key) {
		try {
			KeyGenerator generator = KeyGenerator.getInstance("DES");
			SecureRandom random = new SecureRandom(key.getBytes());
			generator.init(random);
			this.key = generator.generateKey();
		} catch (Exception e) {
			Log.e("CloudCrypto", e.getMessage());
		}
	}

	/**
	 * Synchronized so that concurrent first calls still create only one instance and one key.
	 */
	private synchronized static DesCipher getInstance() {

		if (instance == null) {
			instance = new DesCipher("REPLACE_WITH_DES_KEY_SEED");
		}
		return instance;
	}

	public synchronized static String encode(String soapbody) {
		String encodestr = soapbody;
		if (enabled) {
			try {
				encodestr = getInstance().encryptToHex(
						encodestr);
				ByteEncoder byteCodec = new ByteEncoder();
				encodestr = new String(
						byteCodec.decode(encodestr.getBytes()));
			} catch (Exception e) {
				Log.e(
						"CloudCrypto", e.getMessage());
				encodestr = null;
			}
		}
		return encodestr;
	}

	private byte[] encrypt(byte[] source) {
		try {

			byte[] results = null;

			try {

				Cipher cipher = Cipher.getInstance("DES");

				cipher.init(Cipher.ENCRYPT_MODE, key);

				results = cipher.doFinal(source);

			} catch (Exception e) {
				Log.e("CloudCrypto", e.getMessage());

			}

			return results;
		} finally {
		}
	}

	public synchronized static String decode(String soapbody) {
		String decodestr = soapbody;
		if (enabled) {
			try {
				DesCipher desCipher = getInstance();
				ByteEncoder byteCodec = new ByteEncoder();
				decodestr = desCipher
						.decryptFromHex(new String(byteCodec
								.encode(decodestr.getBytes())));
			} catch (Exception e) {
				Log.e(
						"CloudCrypto", e.getMessage());
				decodestr = null;
			}
		}
		return decodestr;
	}

	private byte[] decrypt(byte[] source) {
		try {
			byte[] results = null;

			try {
				Cipher cipher = Cipher.getInstance("DES");

				cipher.init(Cipher.DECRYPT_MODE, key);

				results = cipher.doFinal(source);

			} catch (Exception e) {
				Log.e("CloudCrypto", e.getMessage());

			}

			return results;
		} finally {
		}
	}

	private String encryptToHex(String soapBody) {
		try {
			byte[] cinfo = encrypt(soapBody.getBytes());

			// If encrypt failed and returned null, this line throws, and the catch below returns
			// "".
			int length = cinfo.length;

			String tStr = "";

			for (int i = 0; i < length; i++) {
				// Masking with 0xFF maps a negative byte to 0–255, so no sign-extended prefix
				// appears: byte -1 gives "ff", and byte 10 gives "a", which is padded below to
				// "0a".
				String tHexStr = Integer.toHexString(cinfo[i] & 0xFF);

				if (tHexStr.length() == 1)
					tStr = String.valueOf(tStr) + "0" + tHexStr;
				else
					tStr = String.valueOf(tStr) + tHexStr;
			}
			tStr = tStr.toUpperCase();

			return tStr;
		} catch (Exception e) {
			Log.e("CloudCrypto", e.getMessage());
			return "";
		}
	}

	private static byte[] hexToBytes(byte[] source) {
		if (source == null)
			throw new IllegalArgumentException("Null pointer");

		// Each byte needs exactly two hex characters, so odd-length input is rejected before any
		// parsing.
		if (source.length % 2 != 0) {
			throw new IllegalArgumentException("length is not even");
		}
		byte[] results = new byte[source.length / 2];

		for (int i = 0, j = source.length; i < j; i += 2) {
			String b = new String(source, i, 2);

			// parseInt returns 0–255 and the cast wraps the upper half: "0AFF" becomes {10, -1},
			// because "FF" parses to 255 and the cast turns it into -1.
			results[(i / 2)] = (byte) Integer.parseInt(b, 16);
		}

		return results;
	}

	private String decryptFromHex(String soapBody) {
		try {
			// A non-hex character, odd length or null result from decrypt throws here, and the
			// method falls back to "". Both directions use the platform default charset, so a
			// round trip matches on one platform.
			String result = new String(decrypt(hexToBytes(soapBody.getBytes())));

			return result;
		} catch (Exception e) {
			Log.e("CloudCrypto", e.getMessage());
		}

		return "";
	}
}
