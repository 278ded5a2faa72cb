/*
 * Holds one row of the capture_record table as a plain value object. Its package-private fields
 * mostly mirror that table's columns and can be assigned only from within
 * com.veldafen.random.data. Callers elsewhere read a subset of the fields through the getters.
 */
package com.veldafen.random.data;

import com.veldafen.random.util.Utility;

/**
 * 数据库捕获记录对象
 */
public final class CaptureRecord {
    int hasReport;
    long saveTime;
    String filePath;
    String fileName;
    long duration;
    String gps;
    int isVideo;
    long groupIndex;
    String gpsAddress;
    int uploadState;
    String user;
    String md5;
    String sha;
    long totalSize;
    long currentSize;
    String extraText;
    int commitType;
    int angleType;
    /**
     * mainLoad and subLoad start as empty strings, so their getters return "" rather than null
     * when nothing was assigned. The other String fields without an initialiser stay null.
     */
    String mainLoad = "";
    String subLoad = "";
    String column1;
    int column2;

    /**
     * Only extraText is set here, to an empty string. Every other field keeps its Java default (0
     * or null) unless its declaration initialises it.
     */
    public CaptureRecord() {
        extraText = "";
    }

    public final String getFilePath() {
        return filePath;
    }

    public final String getUser() {
        return user;
    }

    public final int getUploadState() {
        return uploadState;
    }

    public final long getSaveTime() {
        return saveTime;
    }

    public final String getMd5() {
        return md5;
    }

    public final long getDuration() {
        return duration;
    }

    public final String getSha() {
        return sha;
    }

    public final String getFileName() {
        return fileName;
    }

    public final int getHasReport() {
        return hasReport;
    }

    public final String getGps() {
        return gps;
    }

    public final String getGpsAddress() {
        return gpsAddress;
    }

    public final int getIsVideo() {
        return isVideo;
    }

    public final int getCommitType() {
        return commitType;
    }

    public final String getMainLoad() {
        return mainLoad;
    }

    public final String getSubLoad() {
        return subLoad;
    }

    @Override
    public final String toString() {
        // saveTime is printed through Utility.formatDate rather than as the raw long, and
        // groupIndex is added after it.
        return "hasReport = " + hasReport + " filepath = " + filePath + "time = "
                + Utility.formatDate(saveTime) + " groupindex = " + groupIndex;
    }
}
