/*
 * Serializable record of a date with step, speedometer and energy values, all held as strings, so
 * no arithmetic happens here. equals and hashCode cover all four fields, which lets instances act
 * as set entries or map keys. Adding a field means updating both methods together, or equal
 * objects could hash differently.
 */
package com.bradalia.pulse.model;

import java.io.Serializable;

public class TimeStepModel implements Serializable {

    private String date;
    private String step;
    private String speedometer;
    private String energy;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getStep() {
        return step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getSpeedometer() {
        return speedometer;
    }

    public void setSpeedometer(String speedometer) {
        this.speedometer = speedometer;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    @Override
    public String toString() {
        return "TimeStepModel{" +
                "date='" + date + '\'' +
                ", step='" + step + '\'' +
                ", speedometer='" + speedometer + '\'' +
                ", energy='" + energy + '\'' +
                '}';
    }

    /**
     * Rejects other classes, including subclasses, through getClass. It then compares date, step,
     * speedometer and energy in turn, null-safely, and returns false at the first mismatch. Two
     * nulls in the same field count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TimeStepModel model = (TimeStepModel) o;

        if (date != null ? !date.equals(model.date) : model.date != null) return false;
        if (step != null ? !step.equals(model.step) : model.step != null) return false;
        if (speedometer != null ? !speedometer.equals(model.speedometer) : model.speedometer != null)
            return false;
        return energy != null ? energy.equals(model.energy) : model.energy == null;

    }

    /**
     * Folds the four fields in the same order as equals, multiplying by 31 at each step and
     * counting null as 0. With only energy set, the result is energy.hashCode(); with only date
     * set, it is date.hashCode() times 31 cubed.
     */
    @Override
    public int hashCode() {
        int result = date != null ? date.hashCode() : 0;
        result = 31 * result + (step != null ? step.hashCode() : 0);
        result = 31 * result + (speedometer != null ? speedometer.hashCode() : 0);
        result = 31 * result + (energy != null ? energy.hashCode() : 0);
        return result;
    }
}
