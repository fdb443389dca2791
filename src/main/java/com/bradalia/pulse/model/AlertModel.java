/*
 * LitePal row for one band alarm: an identifier, an on/off status, the hour and minute it fires,
 * and a repeat value. The accessors only read and write these fields, with no range checks, and
 * nothing is stored until the row is saved.
 */
package com.bradalia.pulse.model;

import org.litepal.crud.DataSupport;

/**
 * One alarm clock of the band (LitePal table).
 */
public class AlertModel extends DataSupport {
    private int identifier;
    private boolean status;
    private int hour;
    private int minute;
    private int repeat;

    public int getIdentifier() {
        return identifier;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeat() {
        return repeat;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }
}
