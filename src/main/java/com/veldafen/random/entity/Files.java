/*
 * Holds a file's id and name; both are read-only outside this package.
 */
package com.veldafen.random.entity;

/**
 * One file of a report, as listed in ReportResult.files.
 */
public class Files {
    String id;
    String name;

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }
}
