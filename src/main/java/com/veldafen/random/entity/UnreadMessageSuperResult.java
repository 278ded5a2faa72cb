/*
 * Wraps a list of UnreadMessageResult entries under a single results field, with no further logic.
 */
package com.veldafen.random.entity;

import java.util.List;

public class UnreadMessageSuperResult {
    List<UnreadMessageResult> results;

    public List<UnreadMessageResult> getResults() {
        return this.results;
    }

    public void setResults(List<UnreadMessageResult> results) {
        this.results = results;
    }
}
