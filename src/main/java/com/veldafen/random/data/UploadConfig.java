package com.veldafen.random.data;

/**
 * Upload sizes shared by the screens.
 */
public final class UploadConfig {
    /** Bytes per upload chunk. */
    public static final int chunkSize = 100 * 1024;
}
