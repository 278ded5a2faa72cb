/*
 * Holds a longitude, a latitude and a load name, all as strings. Equality and hashing are built
 * from those same three values, so instances can serve as keys in hash-based sets and maps.
 */
package com.veldafen.random.entity;

public class GpsLibResult {
    String latitude;
    String loadName;
    String longitude;

    /**
     * Two instances are equal only when longitude, latitude and loadName all match as strings, and
     * this instance's fields must be non-null or the comparison throws. For null or any other type
     * it falls to Object.equals, which returns false here.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof GpsLibResult) {
            GpsLibResult gpsLibResult = (GpsLibResult) o;
            return this.longitude.equals(gpsLibResult.longitude) && this.latitude.equals(gpsLibResult.latitude) && this.loadName.equals(gpsLibResult.loadName);
        }
        return super.equals(o);
    }

    /**
     * Hashes the joined text longitude,latitude,loadName, so equal objects share a hash. For
     * example, 1.0, 2.0 and A hash as "1.0,2.0,A", and a null field shows up as the text null
     * rather than throwing.
     */
    @Override
    public int hashCode() {
        return (this.longitude + "," + this.latitude + "," + this.loadName).hashCode();
    }

    public String getLatitude() {
        return this.latitude;
    }

    public String getLoadName() {
        return this.loadName;
    }

    public String getLongitude() {
        return this.longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLoadName(String loadName) {
        this.loadName = loadName;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    @Override
    public String toString() {
        return " the longitude = " + this.longitude + " the latitude = " + this.latitude + " loadName = " + this.loadName;
    }
}
