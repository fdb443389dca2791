package com.bradalia.pulse.bean;

/**
 * One row of a measurement history list: the value text and the time text.
 */
public class BloodBen {
    private String data;
    private String date;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
