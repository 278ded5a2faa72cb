/*
 * Gets byte counts from the stream writer and turns them into at most one store update,
 * notification update and progress message per whole percent, so a large file does not flood the
 * database or the screens.
 */
package com.veldafen.random.data;

import com.veldafen.random.util.ProgressListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Follows the bytes of one streamed file. Each new whole percent of the file is stored on its
 * upload row, shown in the upload notification and passed on as progress (code 11).
 */
final class UploadProgressListener implements ProgressListener {
    private final FileUploader uploader;
    private final long fileLength;
    private final String rowKey;
    private final String paths;
    private final String path;
    private int lastPercent = -1;

    UploadProgressListener(FileUploader uploader, long fileLength, String rowKey, String paths,
                           String name, String path) {
        this.uploader = uploader;
        this.fileLength = fileLength;
        this.rowKey = rowKey;
        this.paths = paths;
        this.path = path;
    }

    @Override
    public void onProgress(long hasWritten) {
        long position = uploader.uploadOffset + hasWritten;
        // Counts from the file's start: with 1000 bytes, offset 400 and 100 written, position 500
        // gives 50; an empty file reports 100.
        int percent = fileLength > 0 ? (int) (position * 100 / fileLength) : 100;
        if (percent == lastPercent) {
            return;
        }
        lastPercent = percent;
        // State 3 marks the row as uploading while its size moves to position.
        uploader.dbHelper.updateFileUpload(rowKey, 3, position);
        LoadDataService.showUploadProgress(uploader.context, percent);
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("id", rowKey);
        data.put("path", path);
        data.put("paths", paths);
        FileUploader.dispatchProgress(uploader, data);
    }
}
