/*
 * Package-private holder whose four properties are all strings, time and size included, so callers
 * convert numbers before setting them. Values are stored and returned unchanged, and are null
 * until set.
 */
package com.veldafen.random.data;

/**
 * The digests, time and size of a saved file, as sent to the server's safe-info call.
 */
final class SafeInfo {
    /**
     * Same order as the parameters of SiteClient.uploadSafeInfo, which also takes all four as
     * text.
     */
    private String hash;
    private String sha1;
    private String time;
    private String size;

    String getHash() {
        return hash;
    }

    void setHash(String hash) {
        this.hash = hash;
    }

    String getSha1() {
        return sha1;
    }

    void setSha1(String sha1) {
        this.sha1 = sha1;
    }

    String getTime() {
        return time;
    }

    void setTime(String time) {
        this.time = time;
    }

    String getSize() {
        return size;
    }

    void setSize(String size) {
        this.size = size;
    }
}
