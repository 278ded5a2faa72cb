/*
 * Wraps a list of main-line entries, each an id with text, under a single results field.
 */
package com.veldafen.random.entity;

import java.util.List;

public class CaptureMainLineList {
    List<MainLineInfo> results;

    public List<MainLineInfo> getResults() {
        return this.results;
    }

    public void setResults(List<MainLineInfo> results) {
        this.results = results;
    }
}
