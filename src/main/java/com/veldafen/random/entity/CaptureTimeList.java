/*
 * Wraps a list of time-range entries, each an id with start and end strings, under a single
 * results field.
 */
package com.veldafen.random.entity;

import java.util.List;

public class CaptureTimeList {
    List<TimeRangeInfo> results;

    public List<TimeRangeInfo> getResults() {
        return this.results;
    }

    public void setResults(List<TimeRangeInfo> results) {
        this.results = results;
    }
}
