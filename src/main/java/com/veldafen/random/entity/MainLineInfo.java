/*
 * Stores a main-line id and its text for the lists in CaptureMainLineList, with camel-case
 * accessors over underscore-named fields.
 */
package com.veldafen.random.entity;

/**
 * One main line: id and main_line text.
 */
public class MainLineInfo {
    String id;
    String main_line;

    public String getId() {
        return this.id;
    }

    public String getMainLine() {
        return this.main_line;
    }

    public void setMainLine(String main_line) {
        this.main_line = main_line;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Prints both fields, and an unset field shows as null.
     */
    @Override
    public String toString() {
        return "MainLineInfo id= " + this.id + " main_line =" + this.main_line;
    }
}
