/*
 * Serializable pair of date and pressure strings with value equality over both fields. Equal
 * instances therefore collapse to one in a HashSet or share a HashMap key.
 */
package com.bradalia.pulse.model;

import java.io.Serializable;

public class TimeBloodPressure implements Serializable{

    private String date;

    private String pressure;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getPressure() {
        return pressure;
    }

    public void setPressure(String pressure) {
        this.pressure = pressure;
    }

    @Override
    public String toString() {
        return "TimeBloodPressure{" +
                "date='" + date + '\'' +
                ", pressure='" + pressure + '\'' +
                '}';
    }

    /**
     * Compares both fields null-safely, so two nulls count as equal. The getClass check means a
     * subclass instance never equals a plain TimeBloodPressure.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimeBloodPressure that = (TimeBloodPressure) o;

        if (date != null ? !date.equals(that.date) : that.date != null) return false;
        return pressure != null ? pressure.equals(that.pressure) : that.pressure == null;

    }

    /**
     * Computes 31 times the hash of date plus the hash of pressure, with null counting as 0. For
     * example, both fields null gives 0. It must use the same fields as equals.
     */
    @Override
    public int hashCode() {
        int result = date != null ? date.hashCode() : 0;
        result = 31 * result + (pressure != null ? pressure.hashCode() : 0);
        return result;
    }
}
