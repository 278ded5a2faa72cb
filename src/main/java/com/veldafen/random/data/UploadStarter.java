/*
 * Carries one file's upload arguments so a caller can build the call first and run it later;
 * startUpload passes name, path, row key, offset, paths and the pause flag unchanged to
 * FileUploader.uploadStream and returns only when that does.
 */
package com.veldafen.random.data;

/**
 * Streams one file from the given offset, on the calling thread.
 */
final class UploadStarter {
    private final FileUploader uploader;
    private final String name;
    private final String path;
    private final String rowKey;
    private final long offset;
    private final String paths;
    private final boolean pause;

    UploadStarter(FileUploader uploader, String name, String path, String rowKey, long offset,
                  String fileType, String paths, boolean pause) {
        this.uploader = uploader;
        this.name = name;
        this.path = path;
        this.rowKey = rowKey;
        this.offset = offset;
        this.paths = paths;
        this.pause = pause;
    }

    void startUpload() {
        FileUploader.uploadStream(uploader, name, path, rowKey, offset, paths, pause);
    }
}
