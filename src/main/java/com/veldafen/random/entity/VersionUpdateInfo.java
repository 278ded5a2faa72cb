/*
 * Holds version-update data, all as strings: a version, a version limit, an expiry date, an update
 * URL and an mdValue. Unlike the other classes here, its fields are private and camel case, so
 * only the accessors reach them.
 */
package com.veldafen.random.entity;

public class VersionUpdateInfo {
    private String expiredDate;
    private String mdValue;
    private String updateUrl;
    private String version;
    /**
     * version and versionLimit are plain strings, so ordering them as versions needs parsing
     * outside this class; comparing the strings directly would put "10" before "9".
     */
    private String versionLimit;

    public String getExpiredDate() {
        return this.expiredDate;
    }

    public String getMdValue() {
        return this.mdValue;
    }

    public String getUpdateUrl() {
        return this.updateUrl;
    }

    public String getVersion() {
        return this.version;
    }

    public String getVersionLimit() {
        return this.versionLimit;
    }

    public void setExpiredDate(String expiredDate) {
        this.expiredDate = expiredDate;
    }

    public void setMdValue(String mdValue) {
        this.mdValue = mdValue;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionLimit(String versionLimit) {
        this.versionLimit = versionLimit;
    }

    /**
     * Prints every field, with mdValue shown under the label md0 and expiredDate under the label
     * expiredTime.
     */
    @Override
    public String toString() {
        return "the versionLimit = " + this.versionLimit + " the expiredTime = " + this.expiredDate + " the version = " + this.version + " the updateUrl = " + this.updateUrl + " the md0 = " + this.mdValue;
    }
}
