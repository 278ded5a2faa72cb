/*
 * Plain row holder for the upload table. UploadTask reads rowKey from it to mark a file uploaded
 * and to build the comma-joined id list it commits with the report, while UploadProgressListener
 * moves the stored size through the store rather than through this object.
 */
package com.veldafen.random.data;

/**
 * One row of the upload table: a file being sent to the server, how much of it is stored there
 * (current_size) and its state (isUpload: 0 new, 1 done, 3 uploading, 4 paused).
 */
public final class UploadInfo {
    private String fileName;
    private String fileType;
    /**
     * The store's current_size, which progress updates set to the upload offset plus the bytes
     * written.
     */
    private long currentSize;
    private long totalSize;
    private String filePath;
    private long saveTime;
    private String user;
    private int isUpload;
    /**
     * The server-side id of the file; UploadTask sends these, joined with commas, as the report's
     * file ids.
     */
    private String rowKey;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(long currentSize) {
        this.currentSize = currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getSaveTime() {
        return saveTime;
    }

    public void setSaveTime(long saveTime) {
        this.saveTime = saveTime;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public int getIsUpload() {
        return isUpload;
    }

    public void setIsUpload(int isUpload) {
        this.isUpload = isUpload;
    }

    public String getRowKey() {
        return rowKey;
    }

    public void setRowKey(String rowKey) {
        this.rowKey = rowKey;
    }
}
