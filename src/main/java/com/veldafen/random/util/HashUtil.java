/*
 * Computes message digests by algorithm name, either over a whole stream read in 10240-byte chunks
 * or over a byte array; any failure becomes a RuntimeException naming the algorithm.
 */
package com.veldafen.random.util;

import java.io.InputStream;
import java.security.MessageDigest;

public final class HashUtil {
    public static byte[] hashStream(String hashMethod, InputStream input)
    {
        try {
            MessageDigest digest = MessageDigest.getInstance(hashMethod);

            byte[] buffer = new byte[10240];

            int read = 0;
            // Reads until read returns -1; the stream is read to its end but not closed, so the
            // caller keeps ownership of it.
            while ((read = input.read(buffer, 0, 10240)) >= 0) {
                digest.update(buffer, 0, read);
            }

            return digest.digest();
        } catch (Exception e) {
            // Unknown algorithm names and read errors are wrapped alike, for example as "SHA-1
            // hash fail".
            throw new RuntimeException(new StringBuilder(String.valueOf(hashMethod)).append(" hash fail").toString(), e);
        }
    }

	public static byte[] hashBytes(String hashMethod, byte[] input) {
        try {
            return MessageDigest.getInstance(hashMethod).digest(input);
        } catch (Exception e) {
            throw new RuntimeException(new StringBuilder(String.valueOf(hashMethod)).append(" hash fail").toString(), e);
        }
	}
}
