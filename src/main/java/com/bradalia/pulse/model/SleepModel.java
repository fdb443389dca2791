package com.bradalia.pulse.model;

import org.litepal.crud.DataSupport;

/**
 * One raw sleep segment from the band (LitePal table). The column names entTimeInMillis (sic) and bandAddress are
 * used in queries.
 */
public class SleepModel extends DataSupport {
    private long startTimeInMillis;
    private long entTimeInMillis;
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;
    /** The band's sleep state code of the segment. */
    private int sleep_id;
    /** Minutes. */
    private int sleep_time;
    private String bandAddress;

    public long getStartTimeInMillis() {
        return startTimeInMillis;
    }

    public void setStartTimeInMillis(long startTimeInMillis) {
        this.startTimeInMillis = startTimeInMillis;
    }

    public long getEntTimeInMillis() {
        return entTimeInMillis;
    }

    public void setEntTimeInMillis(long entTimeInMillis) {
        this.entTimeInMillis = entTimeInMillis;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public void setSleep_id(int sleep_id) {
        this.sleep_id = sleep_id;
    }

    public void setSleep_time(int sleep_time) {
        this.sleep_time = sleep_time;
    }

    public void setBandAddress(String bandAddress) {
        this.bandAddress = bandAddress;
    }
}
