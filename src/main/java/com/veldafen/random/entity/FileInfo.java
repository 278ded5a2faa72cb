/*
 * Read-only apart from setId: the other fields have no setters, so outside this package they stay
 * at null and 0 unless filled by code here, and getCreateTime returns create_time.
 */
package com.veldafen.random.entity;

/**
 * Details of one uploaded file. length is in bytes and create_time in milliseconds.
 */
public class FileInfo {
    String id;
    String name;
    long length;
    long create_time;
    String area;
    String comment;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public long getLength() {
        return this.length;
    }

    public long getCreateTime() {
        return this.create_time;
    }

    public String getArea() {
        return this.area;
    }

    public String getComment() {
        return this.comment;
    }
}
