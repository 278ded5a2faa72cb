/*
 * Sets up the same DES singleton and encryption path as DesCipher's encode, but with enabled set
 * to true, so encode always encrypts. The text's default-charset bytes are DES-encrypted, written
 * as upper-case hex, and that hex is passed through ByteEncoder.decode. Any failure is logged and
 * makes encode return null.
 */
package com.veldafen.random.util;

import android.util.Log;

import java.security.Key;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;

public final class DesEncoder {
	
	private Key key;
	private static DesEncoder instance;
	private static boolean enabled = true;

	private DesEncoder(String key) {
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
	 * Synchronized so that concurrent first calls create only one instance and one key.
	 */
	private synchronized static DesEncoder getInstance() {

		if (instance == null) {
			instance = new DesEncoder("REPLACE_WITH_DES_KEY_SEED");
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

	private String encryptToHex(String soapBody) {
		try {
			// If encrypt failed and returned null, the length read below throws, and the catch
			// returns "".
			byte[] cinfo = encrypt(soapBody.getBytes());

			int length = cinfo.length;

			String tStr = "";

			for (int i = 0; i < length; i++) {
				// Padding each byte to two characters keeps the output exactly twice the cipher
				// length: 8 cipher bytes give 16 hex characters, and byte 5 becomes "05".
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
}
