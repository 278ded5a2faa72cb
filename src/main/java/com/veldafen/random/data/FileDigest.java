package com.veldafen.random.data;

/**
 * The digests of one file as they were taken when it was saved: the SHA hex of its content, a
 * second digest, and its time.
 */
public final class FileDigest {
    private String sha1;
    private String md5;
    private long lastModified;

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getSignature() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
