/*
 * Supplies an HTTP request entity that streams an InputStream and reports upload progress through
 * a ProgressListener.
 */
package com.veldafen.random.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.entity.InputStreamEntity;

public final class ProgressRequestBody extends InputStreamEntity {
	private final ProgressListener progressListener;

	public ProgressRequestBody(InputStream in,
			ProgressListener progressListener) {
		// A length of -1 marks the content length as unknown, so no size is declared in advance.
		super(in, -1L);
		this.progressListener = progressListener;
	}

	@Override
	public final void writeTo(OutputStream outStream) throws IOException {
		// A fresh wrapper is made on each call, so the progress count restarts at 0 every time the
		// entity is written.
		super.writeTo(new ProgressOutputStream(outStream, progressListener));
	}
}
