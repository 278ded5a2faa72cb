/*
 * Stores an id with a start and an end time, all as strings. No parsing or ordering check is done,
 * so an end earlier than the start is accepted.
 */
package com.veldafen.random.entity;

public class TimeRangeInfo {
    String end_time;
    String id;
    String start_time;

    public String getEndTime() {
        return this.end_time;
    }

    public String getId() {
        return this.id;
    }

    public String getStartTime() {
        return this.start_time;
    }

    public void setEndTime(String end_time) {
        this.end_time = end_time;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setStartTime(String start_time) {
        this.start_time = start_time;
    }

    /**
     * Prints id, start and end, and unset fields print null.
     */
    @Override
    public String toString() {
        return "TimeRangeInfo id= " + this.id + " start_time =" + this.start_time + " end_time = " + this.end_time;
    }
}
