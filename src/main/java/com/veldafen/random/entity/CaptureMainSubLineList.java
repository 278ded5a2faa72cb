/*
 * Pairs one main line's id and text with a child list of sub-line entries, each of which holds a
 * street and a GPS string.
 */
package com.veldafen.random.entity;

import java.util.List;

public class CaptureMainSubLineList {
    List<SubLineInfo> child;
    String id;
    String main_line;

    public List<SubLineInfo> getChild() {
        return this.child;
    }

    public String getId() {
        return this.id;
    }

    public String getMain_line() {
        return this.main_line;
    }

    public void setChild(List<SubLineInfo> child) {
        this.child = child;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMain_line(String main_line) {
        this.main_line = main_line;
    }

    /**
     * The child list must be set before this runs, because its toString is called directly and a
     * null list would throw NullPointerException.
     */
    @Override
    public String toString() {
        return "id = " + this.id + " mainline = " + this.main_line + "child list = " + this.child.toString();
    }
}
