/*
 * Mutable holder with three plain properties and no checks. Each getter returns what its setter
 * last stored: null for the strings and 0 for lastModified until they are set.
 */
package com.veldafen.random.data;

/**
 * The digests of one file as they were taken when it was saved: the SHA hex of its content, a
 * second digest, and its time.
 */
public final class FileDigest {
    private String sha1;
    private String signature;
    private long lastModified;

    public String getSha1() {
        return sha1;
    }

    public void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }
}
