/*
 * Wraps a list of PoliceStationResult entries under a single results field, with no further logic.
 */
package com.veldafen.random.entity;

import java.util.List;

public class PoliceStationListResult {
    List<PoliceStationResult> results;

    public List<PoliceStationResult> getResults() {
        return this.results;
    }

    public void setResults(List<PoliceStationResult> results) {
        this.results = results;
    }
}
