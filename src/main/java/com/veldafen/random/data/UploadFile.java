/*
 * Plain holder for one file of a report as it moves from the code that builds a job to
 * FileUploader and UploadTask. It has no checks, so any field may be null or zero until set.
 * UploadTask.saveReport builds the report record from the first non-null entry only, so values
 * that differ in later entries never reach the record.
 */
package com.veldafen.random.data;

/**
 * One file of an upload job: what FileUploader sends when it creates the remote file, and what
 * UploadTask keeps in the report record. Every entry of a job carries the same task paths, size,
 * type and roads.
 */
public final class UploadFile {
    /**
     * Only the name part of the path, as File.getName gives it in UploadTask.filesOf.
     */
    private String fileName;
    private String filePath;
    /**
     * Main and sub road names; UploadTask.filesOf first copies them from the report record, then
     * replaces them with the file's own capture record when it has one.
     */
    private String mainLoad;
    private String subLoad;
    private String taskPaths;
    private long size;
    private String comment;
    /**
     * File time in milliseconds: the disk's last-modified time, or the capture record's save time
     * when one exists; the first entry's value becomes the report time.
     */
    private long time;
    private int uploadState;
    private int type;
    /**
     * gps comes only from the capture record in filesOf; gpsAddress becomes the report address
     * and, in filesOf, also the comment.
     */
    private String gps;
    private String gpsAddress;
    private String fileType;
    private String angle;
    private String title;
    /**
     * The report's content, copied unchanged into a new report record by saveReport.
     */
    private String content;

    /** The file name. */
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The file path. */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMainLoad() {
        return mainLoad;
    }

    public void setMainLoad(String mainLoad) {
        this.mainLoad = mainLoad;
    }

    public String getSubLoad() {
        return subLoad;
    }

    public void setSubLoad(String subLoad) {
        this.subLoad = subLoad;
    }

    /** The comma-joined paths of the whole job, the key of its report record. */
    public String getTaskPaths() {
        return taskPaths;
    }

    public void setTaskPaths(String taskPaths) {
        this.taskPaths = taskPaths;
    }

    /** The summed size of the job's files. */
    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    /** Sent as the file's comment. */
    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    /** 6 waits for wifi, 3 uploads now. */
    public int getUploadState() {
        return uploadState;
    }

    public void setUploadState(int uploadState) {
        this.uploadState = uploadState;
    }

    /** The report type: 0 driving video, 1 parking photos. */
    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getGps() {
        return gps;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public String getGpsAddress() {
        return gpsAddress;
    }

    public void setGpsAddress(String gpsAddress) {
        this.gpsAddress = gpsAddress;
    }

    /** The server's file type code, e.g. "02" photo, "01" video. */
    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /** The photo's angle, sent as "dir" with photos. */
    public String getAngle() {
        return angle;
    }

    public void setAngle(String angle) {
        this.angle = angle;
    }

    /** The report's title, kept in its record and sent when it is committed. */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
