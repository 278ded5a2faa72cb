/*
 * One-method listener that an uploader calls with a result code, the file's path and paths, a
 * pause flag and an ErrorResult.
 */
package com.veldafen.random.data;

import com.veldafen.random.entity.ErrorResult;

/**
 * Hears the outcome of one file upload: 11 progress, 12 done, 13 stopped, 104 server error.
 */
public interface UploadCallback {
    void onUploadResult(int code, String path, String paths, boolean pause, ErrorResult result);
}
