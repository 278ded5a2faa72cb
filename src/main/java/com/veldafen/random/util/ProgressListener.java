/*
 * Receives the cumulative number of bytes written so far, not the size of each write.
 */
package com.veldafen.random.util;

public interface ProgressListener {

	public void onProgress(long hasWritten);
}
