/*
 * Holds one street name and its GPS text as strings, both starting empty rather than null.
 */
package com.veldafen.random.entity;

public class SubLineInfo {
    String street = "";
    String gps = "";

    public String getGps() {
        return this.gps;
    }

    public String getStreet() {
        return this.street;
    }

    public void setGps(String gps) {
        this.gps = gps;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    /**
     * Because both fields start as "", a fresh instance prints empty values; null appears only if
     * a setter is given null.
     */
    @Override
    public String toString() {
        return "street = " + this.street + " gps = " + this.gps;
    }
}
