/*
 * LitePal entity, also Serializable, holding a millisecond timestamp, an int tired value and a
 * text tired type. Saving and querying come from inherited DataSupport methods.
 */
package com.bradalia.pulse.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class TiredModel extends DataSupport implements Serializable {

    private long timeInMillis;
    private int tiredValue;
    /**
     * A String here but an int in DBModel, so moving a value between the two classes needs an
     * explicit conversion.
     */
    private String tiredType;

    public long getTimeInMillis() {
        return timeInMillis;
    }

    public void setTimeInMillis(long timeInMillis) {
        this.timeInMillis = timeInMillis;
    }

    public int getTiredValue() {
        return tiredValue;
    }

    public void setTiredValue(int tiredValue) {
        this.tiredValue = tiredValue;
    }

    public String getTiredType() {
        return tiredType;
    }

    public void setTiredType(String tiredType) {
        this.tiredType = tiredType;
    }

    @Override
    public String toString() {
        return "TiredModel{" +
                "timeInMillis=" + timeInMillis +
                ", tiredValue=" + tiredValue +
                ", tiredType='" + tiredType + '\'' +
                '}';
    }
}
