/*
 * Wraps a stream, counts the bytes passed through it, and reports the running total to the
 * listener after each write. The listener must be non-null.
 */
package com.veldafen.random.util;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class ProgressOutputStream extends FilterOutputStream {

	private final ProgressListener listener;
	private long bytesWritten;

	public ProgressOutputStream(OutputStream out, ProgressListener listener) {
		super(out);
		this.listener = listener;
		bytesWritten = 0;
	}

	@Override
	public final void write(int oneByte) throws IOException {
		out.write(oneByte);
		bytesWritten++;
		listener.onProgress(bytesWritten);
	}

	/**
	 * Overriding this sends the whole range in one call instead of FilterOutputStream's
	 * byte-by-byte default. The single-array write also arrives here. The count only updates after
	 * out.write returns, so a write that throws is never counted.
	 */
	@Override
	public final void write(byte[] buffer, int offset, int count)
			throws IOException {
		out.write(buffer, offset, count);
		bytesWritten += count;
		listener.onProgress(bytesWritten);
	}

}
