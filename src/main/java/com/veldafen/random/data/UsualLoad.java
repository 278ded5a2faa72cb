/*
 * Plain holder for a favourite road; user, gps and addTime have no getters and gps has no setter,
 * so only code in this package, which can see the fields, reads them or sets gps.
 */
package com.veldafen.random.data;

/**
 * A favourite road: a row of the usual_load table.
 */
public final class UsualLoad {
    String mainLoad;
    String subLoad;
    String user;
    String gps;
    long addTime;

    public String getMainLoad() {
        return mainLoad;
    }

    public void setMainLoad(String mainLoad) {
        this.mainLoad = mainLoad;
    }

    public String getSubLoad() {
        return subLoad;
    }

    public void setSubLoad(String subLoad) {
        this.subLoad = subLoad;
    }

    public void setUserKey(String user) {
        this.user = user;
    }

    public void setTime(long addTime) {
        this.addTime = addTime;
    }
}
