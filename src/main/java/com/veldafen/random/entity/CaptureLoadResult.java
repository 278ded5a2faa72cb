/*
 * Wraps a list of main lines, each carrying its own sub-line children, under a single results
 * field with no further logic.
 */
package com.veldafen.random.entity;

import java.util.List;

public class CaptureLoadResult {
    List<CaptureMainSubLineList> results;

    public List<CaptureMainSubLineList> getResults() {
        return this.results;
    }

    public void setResults(List<CaptureMainSubLineList> results) {
        this.results = results;
    }
}
