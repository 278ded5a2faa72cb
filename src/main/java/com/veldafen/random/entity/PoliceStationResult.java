/*
 * Pairs a station code with its display name; both fields are read-only outside this package.
 */
package com.veldafen.random.entity;

/**
 * One police station: its code and its display name.
 */
public class PoliceStationResult {
    String code;
    String value;

    public String getCode() {
        return this.code;
    }

    public String getValue() {
        return this.value;
    }
}
